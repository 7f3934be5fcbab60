package app.camera.protocol;

import android.graphics.Bitmap;

import app.camera.listener.FrameDispatcher;
import app.camera.listener.ImageListener;

import com.api.apiCamera.manager.ManagerCamera;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts the decoded frames and reports the frames per second once a second, from a timer thread.
 */
public class FrameRateReporter {

    public interface ProgressListener {
        void onProgress(float frameRate);
    }

    private static final long PERIOD = 1000;

    private final ProgressListener listener;
    private Timer timer;
    private int frames = 0;
    private long lastReport;

    private final ImageListener frameCounter = new ImageListener() {
        @Override
        public void onImageFrame(int event, ManagerCamera camera, int a, int b) {
        }

        @Override
        public void onVideoFrame(int event, ManagerCamera camera, int a, int b) {
        }

        @Override
        public void onBitmap(Bitmap bitmap, ManagerCamera camera) {
            synchronized (FrameRateReporter.this) {
                frames++;
            }
        }
    };

    public FrameRateReporter(ProgressListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        frames = 0;
        lastReport = System.currentTimeMillis();
        FrameDispatcher.getInstance().addFrameListener(frameCounter);
        timer = new Timer("FrameRate", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                report();
            }
        }, PERIOD, PERIOD);
    }

    public synchronized void stop() {
        FrameDispatcher.getInstance().removeFrameListener(frameCounter);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void report() {
        float rate;
        synchronized (this) {
            long now = System.currentTimeMillis();
            rate = now > lastReport ? frames * 1000f / (now - lastReport) : 0f;
            frames = 0;
            lastReport = now;
        }
        listener.onProgress(rate);
    }
}
