/*
 * Shows a bound camera's frames in an inner image view with a centred progress bar, and supports
 * pinch zoom from 0.1 to 3 and dragging of the zoomed frame. bindCamera registers the inner view's
 * listener with the shared FrameDispatcher and looks up the camera by index. Status codes and
 * bitmaps whose camera uid matches the bound one are posted to the UI thread, where each bitmap is
 * drawn into one reused bitmap that the image view shows. unbindCamera removes the listener and
 * drops that bitmap, so the next frame re-creates it. Touches go to the scale detector first, and
 * to the gesture detector and default handling only while no pinch is in progress.
 */
package com.api.apiCamera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.camera.listener.FrameDispatcher;
import app.camera.listener.ImageListener;

import com.api.apiCamera.manager.CameraService;
import com.api.apiCamera.manager.ManagerCamera;

import java.lang.ref.WeakReference;

public class TouchedView extends FrameLayout {

    /**
     * Set by bindCamera and nulled by unbindCamera; the listener tests it for null before
     * comparing uids.
     */
    private WeakReference<ManagerCamera> cameraRef;

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;

    /**
     * Allocated on the first frame after a bind with that frame's size and config; later frames
     * are drawn onto it at the origin.
     */
    private Bitmap frameBitmap;
    private Canvas frameCanvas;
    private Matrix scaleMatrix = new Matrix();

    /**
     * The bitmap most recently dispatched, not the drawn copy; getLastFrame returns it, and
     * unbinding does not clear it.
     */
    private Bitmap lastFrame = null;
    /**
     * Running pinch zoom applied to frameView; committedScale keeps the value from the end of the
     * previous gesture so onScaleEnd can tell a shrink.
     */
    private float scaleFactor = 1.0f;
    private float committedScale = 1.0f;
    /**
     * Size of the bitmap last passed to setImageBitmap; both stay 0 until then, which makes
     * onMeasure keep the default size.
     */
    private float frameWidth, frameHeight;
    /**
     * Field initializers run after the super constructor, so getContext() here already returns the
     * application context passed there.
     */
    private FrameImageView frameView = new FrameImageView(getContext());
    private ProgressBar loadingBar = new ProgressBar(getContext());


    public TouchedView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);

        this.addView(frameView);
        this.addView(loadingBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));


        scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
            @Override public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // The detector reports the change since the last event, so factors multiply: 1.5
                // then 2.5 gives 3.75, clamped to 3.
                scaleFactor *= scaleGestureDetector.getScaleFactor();
                scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 3f));


                frameView.setScaleX(scaleFactor);
                frameView.setScaleY(scaleFactor);

                return true;
            }

            @Override public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

                // Ending at or below normal size animates back to scale 1 with no offset and
                // resets the factor, so a zoom-out never sticks.
                if (scaleFactor <= 1f) {
                    frameView
                            .animate()
                            .scaleX(1f)
                            .translationX(0)
                            .scaleY(1f)
                            .translationY(0)
                            .setDuration(300);
                    scaleFactor = 1f;
                } else if (scaleFactor < committedScale) {
                    if (frameView.getX() - getX() / 2f > 0) {
                        frameView.animate()
                                .translationX(-(frameView.getWidth() - frameView.getWidth() * frameView.getScaleX()) / 2f)
                                .setDuration(300);
                    } else {
                        frameView.animate()
                                .translationX((frameView.getWidth() - frameView.getWidth() * frameView.getScaleX()) / 2f)
                                .setDuration(300);

                    }


                    if (frameView.getY() - getY() / 2f > 0) {
                        frameView.animate()
                                .translationY(-(frameView.getHeight() - frameView.getHeight() * frameView.getScaleY()) / 2f)
                                .setDuration(300);
                    } else {
                        frameView.animate()
                                .translationY((frameView.getHeight() - frameView.getHeight() * frameView.getScaleY()) / 2f)
                                .setDuration(300);
                    }
                }
                // Committed after either branch, and after the reset to 1.
                committedScale = scaleFactor;

            }
        });
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown makes the detector keep tracking the gesture, which is
            // needed for onScroll to arrive.
            @Override public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent motionEvent) {
                // Double tap and fling return false, so onTouchEvent passes those events on to the
                // default handling.
                return false;

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With the default centre pivot, translation plus (size - size*scale)/2 is the
                // scaled frame's left or top edge; e.g. width 1000, scale 2, translation 0 gives
                // -500, and a drag of distanceX -100 gives -400, which passes both checks below
                // (-400 <= 0 and -400 + 2000 >= 1000).
                float correctY = frameView.getTranslationY() + (frameView.getHeight() - frameView.getHeight() * frameView.getScaleY()) / 2f;
                float correctX = frameView.getTranslationX() + (frameView.getWidth() - frameView.getWidth() * frameView.getScaleX()) / 2f;
                float actualY = correctY - distanceY;
                float actualX = correctX - distanceX;

                // Pan only while the scaled frame still covers the view
                if (actualX <= 0 && actualX + frameView.getWidth() * frameView.getScaleX() >= frameView.getWidth()) {
                    frameView.setTranslationX(frameView.getTranslationX() - distanceX);
                }
                if (actualY <= 0 && actualY + frameView.getHeight() * frameView.getScaleY() >= frameView.getHeight()) {

                    frameView.setTranslationY(frameView.getTranslationY() - distanceY);

                }

                return true;

            }


            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        setFocusableInTouchMode(true);
    }

    public Bitmap getLastFrame() {
        return frameView.getCurrentFrame();
    }

    @Override public boolean onTouchEvent(MotionEvent motionEvent) {

        // Event coordinates are replaced by raw screen coordinates before either detector sees
        // them.
        motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());

        boolean isConsumed = scaleDetector.onTouchEvent(motionEvent);
        // While a pinch is in progress, the gesture detector and the default handling do not see
        // the event.
        if (!scaleDetector.isInProgress()) {
            isConsumed = gestureDetector.onTouchEvent(motionEvent);
            if (!isConsumed) {
                isConsumed = super.onTouchEvent(motionEvent);
            }
        }
        return isConsumed;

    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);

        // Transparent shows the progress bar; any other colour hides it.
        if (color == ContextCompat.getColor(getContext(), android.R.color.transparent)) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);

        }
    }

    public void setImageDrawable(Drawable drawable) {
        frameView.setImageDrawable(drawable);
    }


    /**
     * The id is passed to CameraService.getCamera as an index.
     */
    public void bindCamera(int cameraId) {
        frameView.attachCamera(cameraId);
    }

    public void unbindCamera() {
        frameView.detachCamera();
    }


    private class FrameImageView extends AppCompatImageView {
        public FrameImageView(Context context) {
            super(context);
        }

        private ImageListener cameraListener = new ImageListener() {

            // Runs on the UI thread via post: 5001 shows the bar and 5007 hides it, both on a
            // transparent background; every other code hides it and sets dark grey.
            private void showStatus(int status) {
                TouchedView.this.post(new Runnable() {
                    @Override public void run() {

                        switch (status) {
                            case 5001:
                                loadingBar.setVisibility(View.VISIBLE);
                                setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                                break;
                            case 5007:
                                loadingBar.setVisibility(View.GONE);
                                setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                                break;
                            default:
                                loadingBar.setVisibility(View.GONE);
                                setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
                        }
                    }
                });
            }

            @Override
            public void onVideoFrame(int type, ManagerCamera cameraRef, int sampleRate, int channel) {

            }

            @Override
            public void onImageFrame(int type, ManagerCamera cameraRef, int width, int height) {
                // The parameter shadows the outer field, hence the qualified name; only events for
                // the bound camera's uid are shown.
                if (TouchedView.this.cameraRef != null && cameraRef.getUid().equals(TouchedView.this.cameraRef.get().getUid())) {
                    showStatus(type);
                }
            }

            @Override
            public void onBitmap(Bitmap bitmap, ManagerCamera cameraRef) {
                if (TouchedView.this.cameraRef != null && cameraRef.getUid().equals(TouchedView.this.cameraRef.get().getUid())) {
                    FrameImageView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            lastFrame = bitmap;

                            // Null only for the first frame after a bind or unbind; setImageBitmap
                            // also records the frame size used by onMeasure.
                            if (frameCanvas == null && frameBitmap == null) {
                                frameBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                frameCanvas = new Canvas(frameBitmap);
                                setImageBitmap(getTouchedView().frameBitmap);
                            }
                            frameCanvas.drawBitmap(bitmap, 0, 0, new Paint());
                            TouchedView.this.invalidate();
                        }
                    });
                }
            }
        };

        public void attachCamera(int ind) {
            // The listener is added before the camera is set; a frame arriving in between is
            // ignored by the null check.
            FrameDispatcher.getInstance().addFrameListener(cameraListener);
            TouchedView.this.cameraRef = new WeakReference<>(CameraService.getCamera(getContext(), ind));
        }

        public void detachCamera() {
            // A second unbind does nothing; clearing the canvas and bitmap makes the next bound
            // frame allocate afresh.
            if (TouchedView.this.cameraRef != null) {
                FrameDispatcher.getInstance().removeFrameListener(cameraListener);
                TouchedView.this.cameraRef = null;
                TouchedView.this.frameCanvas = null;
                TouchedView.this.frameBitmap = null;
            }
        }

        public synchronized Bitmap getCurrentFrame() {

            return lastFrame;

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (frameWidth != 0 && frameHeight != 0) {


                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getMetrics(displayMetrics);

                int orientation = getResources().getConfiguration().orientation;
                // In portrait, one factor scales the frame width to the screen width, keeping the
                // aspect ratio: a 1920x1080 frame on a 1080-pixel-wide screen gives 0.5625 and a
                // 1080x607 measured size. Any other orientation stretches with FIT_XY instead.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                    float scaleX = displayMetrics.widthPixels / frameWidth;
                    float scaleY = scaleX;
                    float scaledFrameWidth = frameWidth * scaleX;
                    float scaledFrameHeight = frameHeight * scaleY;

                    setMeasuredDimension((int) scaledFrameWidth, (int) (scaledFrameHeight));
                    scaleMatrix.setScale(scaleX, scaleY);
                    setImageMatrix(scaleMatrix);

                } else {
                    setScaleType(ScaleType.FIT_XY);
                }
            }

        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // Expects a non-null bitmap, since its size is read directly.
            frameWidth = bm.getWidth();
            frameHeight = bm.getHeight();
        }

        final TouchedView getTouchedView() {
            return TouchedView.this;
        }
    }

}
