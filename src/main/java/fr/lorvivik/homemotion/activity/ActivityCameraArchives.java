package fr.lorvivik.homemotion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.fragment.FragmentArchivesCamera;

/**
 * The recordings on one camera's SD card.
 *
 * @see FragmentArchivesCamera
 */
public class ActivityCameraArchives extends HomeUpActivity {

    private static final String EXTRA_CAMERA_INDEX = "camera_index";

    /**
     * @param cameraIndex position of the camera in the camera list
     */
    public static Intent createIntent(Context context, int cameraIndex) {
        Intent intent = new Intent(context, ActivityCameraArchives.class);
        intent.putExtra(EXTRA_CAMERA_INDEX, cameraIndex);
        return intent;
    }

    @Override
    public Fragment createFragment() {
        return FragmentArchivesCamera.newInstance(getIntent().getIntExtra(EXTRA_CAMERA_INDEX, 0));
    }
}
