package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentLive;

/**
 * Live cameras of the portal, holding a single {@link FragmentLive}.
 *
 * @see HomeUpActivity
 * @see FragmentLive
 */
public class ActivityLive extends HomeUpActivity {

    /**
     * Opens the list of the live cameras.
     *
     * @param activity caller activity, nothing is opened without it
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ActivityLive.class));
        }
    }

    @Override
    public Fragment createFragment() {
        return FragmentLive.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.photos_acces_live);
        }
    }
}
