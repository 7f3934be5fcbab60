package fr.lorvivik.homemotion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.fragment.FragmentDetailCamera;

/**
 * One camera of the list, live (timestamp 0) or playing its SD recording from timestamp.
 *
 * @see FragmentDetailCamera
 */
public class ActivityDetailCamera extends HomeUpActivity {

    private static final String EXTRA_CAMERA_INDEX = "camera_index";
    private static final String EXTRA_TIMESTAMP = "timestamp";

    /**
     * @param cameraIndex position of the camera in the camera list
     * @param timestamp   start of the recording to play, 0 for live
     */
    public static Intent newIntent(Context context, int cameraIndex, long timestamp) {
        Intent intent = new Intent(context, ActivityDetailCamera.class);
        intent.putExtra(EXTRA_CAMERA_INDEX, cameraIndex);
        intent.putExtra(EXTRA_TIMESTAMP, timestamp);
        return intent;
    }

    @Override
    public Fragment createFragment() {
        return FragmentDetailCamera.newInstance(getIntent().getIntExtra(EXTRA_CAMERA_INDEX, -1),
                getIntent().getLongExtra(EXTRA_TIMESTAMP, 0));
    }
}
