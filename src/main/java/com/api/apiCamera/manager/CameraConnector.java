/*
 * Adds a new camera and reports the outcome through a CameraCallback. start refuses a DID that
 * already matches a stored camera's title, then connectCamera checks the DID and password,
 * registers cameraListener with the shared FrameDispatcher and creates a ManagerCamera that
 * connects after its delay. Image-frame events come back through cameraListener into
 * onCameraEvent, which ignores every camera but the one created here and turns status codes 5003,
 * 5004, 5005 and 5007 into callback calls. On 5007 the camera is stopped and disconnected, and its
 * config is saved to CameraStore before onCameraStart is called. stop clears the callback,
 * unregisters from the dispatcher and disconnects any camera that was created.
 */
package com.api.apiCamera.manager;

import android.content.Context;
import android.graphics.Bitmap;

import app.item.ItemParcel;
import app.camera.listener.CameraCallback;
import app.camera.listener.FrameDispatcher;
import app.camera.listener.ImageListener;
import app.camera.protocol.CameraStore;

import java.util.Iterator;

public class CameraConnector {
    /**
     * Set by start and passed on to connectCamera; uid is also the value compared against each
     * stored camera's title.
     */
    private String uid, password, name;

    private ManagerCamera camera;

    private CameraCallback listener;

    private Context context;

    /**
     * Only start sets this, to true. Once start has run, a 5007 event therefore saves the config
     * and calls onCameraStart rather than onCameraInfo.
     */
    private boolean connecting = false;

    /**
     * Registered in connectCamera and removed in stop. Only image frames are forwarded: the first
     * argument becomes the status and the third becomes the code.
     */
    private ImageListener cameraListener = new ImageListener() {
        @Override
        public void onImageFrame(int resolution, ManagerCamera camera, int arg2, int arg3) {
            onCameraEvent(resolution, arg2, camera);
        }

        @Override
        public void onVideoFrame(int arg0, ManagerCamera camera, int arg2, int arg3) {}

        @Override
        public void onBitmap(Bitmap bmp, ManagerCamera parent) {}
    };

    public CameraConnector(Context context){
        this.context = context;
    }

    private void saveCameraConfig() {
        // Only reached from a 5007 event while connecting, so camera is non-null by then.
        CameraStore.addCamera(context, camera.getConfig());
    }

    /**
     * Rejects a DID containing "CGSF" shorter than 15 characters with onInvalidDid, and a password
     * over 20 characters with onWrongPassword. Nothing happens without a listener or context.
     */
    private void connectCamera(String did, String password, String name) {
        if (listener != null) {
            if (context != null) {
                if (did.contains("CGSF") && did.length() < 15) {
                    this.listener.onInvalidDid();
                    return;
                }
                if (password.length() > 20) {
                    this.listener.onWrongPassword();
                    return;
                }

                FrameDispatcher.getInstance()
                        .addFrameListener(cameraListener);

                // The camera gets the application context rather than the context passed in. Each
                // call replaces camera, so events from an earlier instance fail the identity check
                // in onCameraEvent.
                camera = new ManagerCamera(context.getApplicationContext(), new ItemParcel(did, password, name));
                camera.connectAfterDelay();
            }
        }
    }

    private void onCameraEvent(int status, int code, ManagerCamera mc) {
        // Identity comparison against the current camera. Other ManagerCamera instances reporting
        // through the same dispatcher are ignored.
        if (mc == camera) {
            switch (status) {
                case 5003: {
                    camera.stopStreaming();
                    if (listener != null)
                        listener.onInvalidDid();
                    break;
                }
                case 5004: {
                    camera.stopStreaming();
                    if (listener != null)
                        listener.onWrongPassword();
                    break;
                }
                // Unlike 5003 and 5004, a 5005 event leaves the stream running and passes both the
                // status and the code to onConnectionFailed.
                case 5005: {
                    if (listener != null)
                        listener.onConnectionFailed(status, code);
                    break;
                }
                // The stream is stopped and the connection force-closed before any callback, so
                // the callback always sees a disconnected camera.
                case 5007: {
                    camera.stopStreaming();
                    camera.disconnect(true);
                    if (connecting) {
                        saveCameraConfig();
                    }
                    if (listener != null) {
                        if (connecting) {
                            listener.onCameraStart();
                        } else {
                            listener.onCameraInfo(camera.getConfig());
                        }
                    }
                    break;
                }
            }
        }
    }

    public void start(String did, String password, String name, CameraCallback listener) {
        this.listener = listener;
        uid = did;
        this.password = password;
        this.name = name;
        connecting = true;
        // Without a listener or context nothing else happens, although the fields above have
        // already been overwritten.
        if (listener != null) {
            if (context != null) {
                boolean isCameraAlreadyExists = false;
                Iterator<ItemParcel> iterator = CameraStore.loadCameras(context).getCameras().iterator();
                while (iterator.hasNext()) {
                    // Duplicate check uses exact, case-sensitive equals on each stored title. A
                    // match calls onError and no connection is attempted.
                    if (iterator.next().title.equals(uid)) {
                        isCameraAlreadyExists = true;
                        break;
                    }
                }
                if (!isCameraAlreadyExists) {
                    connectCamera(this.uid, this.password, this.name);
                } else {
                    this.listener.onError();
                }
            }
        }
    }

    public void stop() {
        // The listener is cleared first, so events that arrive during the disconnect below find no
        // callback.
        this.listener = null;
        FrameDispatcher.getInstance()
                .removeFrameListener(cameraListener);
        if (camera != null)
            camera.disconnect(true);
    }
}
