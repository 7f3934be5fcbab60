/*
 * Opens a PPPP connection for one camera on a background thread and, on success, starts the
 * camera's ThreadRecvIOCtrl, reporting state changes through FrameDispatcher. The camera is held
 * weakly and marked updating, then the loop either waits, once a handle is open, until login,
 * online and state 5007 are all reached, or sets state 5001, resets the key and flags and calls
 * PPPP_Connect. A failed connect sets 5003 for an invalid ID or prefix and 5005 otherwise,
 * dispatches that state and ends the thread. joinThread clears running and waits; on exit the
 * camera's connect-thread reference is cleared.
 */
package com.api.apiCamera.thread;

import app.camera.listener.FrameDispatcher;
import app.camera.protocol.SdkLifecycle;

import com.api.apiCamera.manager.ManagerCamera;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class ThreadConnect extends Thread {
    private WeakReference<ManagerCamera> cameraRef;
    private volatile boolean running;
    private FrameDispatcher eventBus = FrameDispatcher.getInstance();

    public ThreadConnect(ManagerCamera camera) {
        this.cameraRef = new WeakReference<>(camera);
    }

    public void joinThread() {
        // Clearing running ends the loop at its next while check; the caller then blocks until run
        // returns.
        running = false;

        try {
            if (isAlive()) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void run() {
        running = true;
        // Set before the loop because the wait branch below only finishes while the camera is
        // updating.
        cameraRef.get().setUpdating(true);

        do {
            ManagerCamera camera = cameraRef.get();
            if (camera == null) break;

            // With a handle open, loop until the camera is updating, login-answered, online and in
            // 5007, then end. continue goes to the while check, so joinThread also ends this wait.
            if (camera.getConnectHandle() >= 0) {
                if (!camera.isUpdating() || !camera.isLoginAnswered()
                        || !camera.isOnline()
                        || camera.getState() != 5007) {
                    continue;
                }
                break;
            }

            camera.setState(5001);
            eventBus.dispatchImageFrame(5001, camera, 0, 0);

            // The key bytes are zeroed before each connect attempt.
            Arrays.fill(camera.getKeyBytes(), (byte) 0);
            camera.setOnline(false);
            camera.setLoginAnswered(false);

            camera.setConnectHandle(PPPP_APIs.PPPP_Connect(camera.getUid(), (byte) 1, 0));

            if (camera.getConnectHandle() >= 0) {

                st_PPPP_Session session = new st_PPPP_Session();
                int ret = PPPP_APIs.PPPP_Check(camera.getConnectHandle(), session);
                // The session mode is stored as the connection mode only when PPPP_Check returns 0.
                if (ret == 0) {
                    camera.setConnectionMode(session.getMode());
                }

                // With the handle now open, continue goes back to the wait branch; the IOCtrl
                // thread is created only if the camera has none.
                if (camera.getIOCtrlThread() != null) {
                    continue;
                }

                camera.setIOCtrlThread(new ThreadRecvIOCtrl(camera));
                camera.getIOCtrlThread().start();
                continue;
            }

            if (camera.getConnectHandle() == PPPP_APIs.ERROR_PPPP_INVALID_ID ||
                    camera.getConnectHandle() == PPPP_APIs.ERROR_PPPP_INVALID_PREFIX) {
                camera.setState(5003);
            } else {
                camera.setState(5005);
                if (camera.getConnectHandle() == PPPP_APIs.ERROR_PPPP_NOT_INITIALIZED) {
                    // The SDK is re-initialized on this error, but the thread still ends after
                    // dispatching 5005.
                    SdkLifecycle.init();
                }
            }

            // The negative connect result is passed in the width argument of the event.
            eventBus.dispatchImageFrame(camera.getState(), camera, camera.getConnectHandle(), 0);
            break;
        } while (running && cameraRef.get() != null);

        ManagerCamera camera = cameraRef.get();
        if (camera != null) {
            // Cleared so the camera can be given a new connect thread.
            camera.setConnectThread(null);
        }
    }
}
