/*
 * Holds the CameraManager pool and two looper threads behind a lazily created singleton, and
 * exposes static entry points that address cameras by channel index. Session stop, sound, talk,
 * camera loading, reload and resume are posted to cameraThread, so they run one at a time in
 * posting order. Motion, preset, playback and recording commands run on the caller's thread after
 * findCamera. The pool's lookup, listener and item calls are also made directly. onEvent, called
 * through CallbackHolder, drops the singleton, so the next getInstance call with a context builds
 * a new service, pool and threads.
 */
package com.api.apiCamera.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;

import app.item.ItemImage;
import app.item.ItemInfo;
import app.camera.protocol.CallbackHolder;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.CameraStore;
import app.camera.protocol.SdkLifecycle;

import java.util.List;

/**
 * Process-wide singleton. Most work is posted to cameraThread. startThread is used only by
 * startSession, so a session start does not wait behind queued camera commands.
 */
public class CameraService implements CallbackHolder.Callback {

    /**
     * Set to null by onEvent. loadCameras and findCamera check for null before using it.
     */
    protected CameraManager cameraPool;

    private Handler cameraHandler, startHandler;

    private HandlerThread cameraThread, startThread;

    private static CameraService instance;

    /**
     * Registers as the CallbackHolder callback and initializes the SDK before the pool is built.
     * Each Handler is bound to its own thread's looper, so posted Runnables run on that thread.
     */
    private CameraService(Context context) {
        CallbackHolder.setCallback(this);
        SdkLifecycle.init();
        cameraPool = new CameraManager(context.getApplicationContext());
        cameraThread = new HandlerThread("HandlerCameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        startThread = new HandlerThread("HandlerCameraThreadStart");
        startThread.start();
        startHandler = new Handler(startThread.getLooper());
    }

    /**
     * The talk thread stops at once, but talking is cleared 500 ms later. The timer is created
     * on the camera handler thread, whose looper delivers onFinish.
     */
    public static void stopTalk(Context mcontext, final int cameraId) {
        getInstance(mcontext).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                final ManagerCamera hosterCamera = findCamera(cameraId);
                if (hosterCamera != null) {
                    hosterCamera.stopTalk();
                    new CountDownTimer(500, 500) {
                        public void onTick(long millisUntilFinished) {}

                        public void onFinish() {
                            hosterCamera.setTalking(false);
                        }
                    }.start();
                }
            }
        });
    }

    public static void stopSession(final Context context, final int cameraId) {
        getInstance(context).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                getInstance(context).cameraPool.stopSession(cameraId);
            }
        });
    }

    public static void loadCameras(final Context mcontext) {
        final CameraService service = getInstance(mcontext);
        // getInstance returns null only when no service exists and the context passed in is null.
        if (service != null) {
            service.cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraManager pool = service.cameraPool;
                    if (pool != null) {
                        pool.loadCameras();
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and works only through CameraStore: it loads the stored list to
     * find the entry for configId, then removes it.
     */
    public static void removeCamera(Context context, String configId) {
        CameraStore.removeCamera(context.getApplicationContext(),
                CameraStore.loadCameras(context).findCamera(configId));
    }

    public static ItemInfo registerListener(final Context context,
                                            final int cameraId,
                                            CameraManager.SessionListener listener) {
        // Runs synchronously on the caller's thread rather than being posted.
        return getInstance(context).cameraPool.createSession(cameraId, listener);
    }

    /**
     * Double-checked creation locked on CameraManager.class. A null context never creates the
     * service and returns whatever already exists, possibly null.
     */
    protected static CameraService getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraService(context);
                }
            }
        }
        return instance;
    }

    public static List<ItemImage> listCameras(final Context context,
                                              boolean reload,
                                              CameraManager.CameraListListener listener) {
        // The reload is queued on cameraThread, but the items are returned immediately, so they
        // may not reflect the reload yet.
        if (reload) {
            getInstance(context).cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance(context).reloadCameras();
                }
            });
        }
        return getInstance(context).cameraPool.getCameraItems(listener);
    }

    public static ManagerCamera getCamera(Context context, int channel) {
        // Unlike findCamera, this does no null or range handling; the context is needed to create
        // the service if none exists yet.
        return getInstance(context).cameraPool.getCameraAt(channel);
    }

    /**
     * Never creates the service. Without a service, without a pool, for an index the pool rejects
     * with IndexOutOfBoundsException, or for an empty slot, it returns null, and every caller in
     * this class then does nothing.
     */
    private static ManagerCamera findCamera(int id) {
        if (isInitialized()) {
            if (instance.cameraPool != null) {
                try {
                    ManagerCamera cam = instance.cameraPool.getCameraAt(id);
                    if (cam != null) {
                        return cam;
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        }
        return null;
    }

    private void reloadCameras() {
        cameraPool.startThumbnailMode();
    }

    /**
     * Presets are numbered from 0, so position 1 sends preset 0 and position 3 sends preset 2.
     */
    public static void goToPosition1(int cameraId) {
        ManagerCamera camera = findCamera(cameraId);
        if (camera != null) {
            CameraCommands.sendGoToPreset(camera, 0);
        }
    }

    public static void goToPosition2(int cameraId) {
        ManagerCamera camera = findCamera(cameraId);
        if (camera != null) {
            CameraCommands.sendGoToPreset(camera, 1);
        }
    }

    public static void goToPosition3(int cameraId) {
        ManagerCamera camera = findCamera(cameraId);
        if (camera != null) {
            CameraCommands.sendGoToPreset(camera, 2);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Direction codes passed to sendMoveStep: up is 1, down 2, left 3 and right 4.
     */
    public static void moveDown(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            CameraCommands.sendMoveStep(camera, 2);
        }
    }

    public static void moveLeft(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            CameraCommands.sendMoveStep(camera, 3);
        }
    }

    public static void moveRight(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            CameraCommands.sendMoveStep(camera, 4);
        }
    }

    public static void moveUp(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            CameraCommands.sendMoveStep(camera, 1);
        }
    }

    /**
     * The local playing flag is set before control 1 is sent, whether or not the send succeeds.
     * Pause uses control 2.
     */
    public static void startPlayback(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            camera.setPlaying(true);
            CameraCommands.sendPlaybackControl(camera, 1);
        }
    }

    public static void pausePlayback(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            camera.setPlaying(false);
            CameraCommands.sendPlaybackControl(camera, 2);
        }
    }

    public static void refreshAll(final Context mcontext) {
        getInstance(mcontext).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                getInstance(mcontext).cameraPool.resumeCameras();
            }
        });
    }

    public static void startSound(final Context mcontext, final int cameraId) {
        getInstance(mcontext).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // The streaming flag is set even when startSound returns -5000 because there is no
                // connection handle.
                ManagerCamera cam = findCamera(cameraId);
                if (cam != null) {
                    cam.setStreaming(true);
                    cam.startSound();
                }
            }
        });
    }

    public static void startTalk(final Context context, final int cameraId) {
        getInstance(context).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                final ManagerCamera hosterCamera = findCamera(cameraId);
                if (hosterCamera != null) {
                    // talking is set before startTalk and stays true if startTalk fails; stopTalk
                    // clears it after its 500 ms timer.
                    hosterCamera.setTalking(true);
                    hosterCamera.startTalk();
                }
            }
        });
    }

    public static void startRecording(int channel) {
        ManagerCamera camera = findCamera(channel);
        if (camera != null) {
            CameraCommands.sendStartRecording(camera);
        }
    }

    public static void startSession(final Context mcontext,
                                    final int channel,
                                    final long timestamp) {
        // Because this runs on startHandler, it can run at the same time as work on cameraThread
        // against the same pool.
        getInstance(mcontext).startHandler.post(new Runnable() {
            @Override
            public void run() {
                getInstance(mcontext).cameraPool.startSession(channel, timestamp);
            }
        });
    }

    public static void stopSound(final Context mcontext, final int channel) {
        getInstance(mcontext).cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                final ManagerCamera cam = findCamera(channel);
                if (cam != null) {
                    cam.setStreaming(false);
                    cam.stopSound();
                }
            }
        });
    }

    @Override
    public void onEvent() {
        // instance is cleared before the pool is released, so any getInstance call from here on
        // creates a fresh service. The SDK is released after the pool.
        CameraService service = instance;
        instance = null;
        service.cameraPool.release();
        service.cameraPool = null;
        SdkLifecycle.release();
    }
}
