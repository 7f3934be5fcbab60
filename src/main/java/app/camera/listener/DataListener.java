package app.camera.listener;

import com.api.apiCamera.manager.ManagerCamera;

/**
 * Receives the IO-control replies of every camera, by reply code. data is the reply's payload
 * (the 16-byte header stripped) and may be null.
 */
public interface DataListener {

    void onDataReceived(int type, ManagerCamera camera, byte[] data);
}
