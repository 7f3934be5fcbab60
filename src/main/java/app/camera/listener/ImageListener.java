package app.camera.listener;

import android.graphics.Bitmap;

import com.api.apiCamera.manager.ManagerCamera;

/**
 * Receives the state events, stream events and decoded frames of every camera; each listener
 * filters the cameras it cares about.
 */
public interface ImageListener {

    /**
     * State and statistics events (5001..5007, 5111, 5112, 5113, 5213) with their two values.
     */
    void onImageFrame(int event, ManagerCamera camera, int a, int b);

    /**
     * Per-frame stream events (5114: b is the recording flag of the frame).
     */
    void onVideoFrame(int event, ManagerCamera camera, int a, int b);

    /**
     * A decoded frame. The bitmap is reused by the decoder for the next frame.
     */
    void onBitmap(Bitmap bitmap, ManagerCamera camera);
}
