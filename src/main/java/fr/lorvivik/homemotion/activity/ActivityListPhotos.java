package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentListPhotos;

/**
 * Timeline of the portal's photos, or of its archived photos, holding a single
 * {@link FragmentListPhotos}.
 *
 * @see HomeUpActivity
 * @see FragmentListPhotos
 */
public class ActivityListPhotos extends HomeUpActivity {

    /**
     * Opens the timeline of the photos.
     *
     * @param activity caller activity, nothing is opened without it
     * @param archives true for the archived photos, false for all the photos
     */
    public static void start(Activity activity, boolean archives) {
        if (activity != null) {
            Intent intent = new Intent(activity, ActivityListPhotos.class);
            intent.putExtra("archives", archives);
            activity.startActivity(intent);
        }
    }

    private boolean isArchives() {
        return getIntent() != null && getIntent().getBooleanExtra("archives", false);
    }

    @Override
    public Fragment createFragment() {
        return FragmentListPhotos.newInstance(isArchives());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isArchives() ? R.string.photos_archives : R.string.photos_mes_images);
        }
    }
}
