package app.camera.listener;

import android.graphics.Bitmap;
import android.util.Log;

import com.api.apiCamera.manager.ManagerCamera;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide bus between the camera threads and their listeners. Events are handed in order to
 * one event thread, so a listener may stop or join the thread that raised the event (a camera
 * disconnecting on its own 5007 or 5006 event) and the raising thread never waits on a listener.
 * Listeners are added and removed from any thread.
 */
public class FrameDispatcher {

    private static final String TAG = "FrameDispatcher";

    private static FrameDispatcher instance;

    private final CopyOnWriteArrayList<ImageListener> frameListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<DataListener> dataListeners = new CopyOnWriteArrayList<>();

    private final ExecutorService eventThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CameraEvents");
            thread.setDaemon(true);
            return thread;
        }
    });

    private FrameDispatcher() {
    }

    public static synchronized FrameDispatcher getInstance() {
        if (instance == null) {
            instance = new FrameDispatcher();
        }
        return instance;
    }

    public void addFrameListener(ImageListener listener) {
        frameListeners.addIfAbsent(listener);
    }

    public void removeFrameListener(ImageListener listener) {
        frameListeners.remove(listener);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.addIfAbsent(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void dispatchImageFrame(final int event, final ManagerCamera camera, final int a, final int b) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ImageListener listener : frameListeners) {
                    try {
                        listener.onImageFrame(event, camera, a, b);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "image event " + event, e);
                    }
                }
            }
        });
    }

    public void dispatchVideoFrame(final int event, final ManagerCamera camera, final int a, final int b) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ImageListener listener : frameListeners) {
                    try {
                        listener.onVideoFrame(event, camera, a, b);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "video event " + event, e);
                    }
                }
            }
        });
    }

    public void dispatchBitmap(final Bitmap bitmap, final ManagerCamera camera) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ImageListener listener : frameListeners) {
                    try {
                        listener.onBitmap(bitmap, camera);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "bitmap", e);
                    }
                }
            }
        });
    }

    public void dispatchData(final int type, final ManagerCamera camera, final byte[] data) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : dataListeners) {
                    try {
                        listener.onDataReceived(type, camera, data);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "data " + type, e);
                    }
                }
            }
        });
    }

    private void post(Runnable event) {
        eventThread.execute(event);
    }
}
