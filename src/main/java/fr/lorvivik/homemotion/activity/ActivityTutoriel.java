package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentTutoriel;

/**
 * Tutorial activity holding a single {@link FragmentTutoriel},
 * displayed without toolbar.
 *
 * @see SinglePaneActivity
 * @see FragmentTutoriel
 */
public class ActivityTutoriel extends SinglePaneActivity {

    /**
     * Uses this method to instantiate the activity with parameters
     *
     * @param context      caller context
     * @param cameFromHome true when opened from the home screen
     * @return Intent to start ActivityTutoriel, null without context
     */
    public static Intent createIntent(Activity context, boolean cameFromHome) {
        // Stays null when no context is given; callers must check it.
        Intent intent = null;

        if (context != null) {
            intent = new Intent(context, ActivityTutoriel.class);
            intent.putExtra("is_home", cameFromHome);
        }

        return intent;
    }

    @Override
    public Fragment createFragment() {
        // Tells the fragment whether it was opened from home
        Intent intent = getIntent();
        // False when there is no intent or no extra, so the tutorial then behaves as not opened
        // from home.
        boolean isCalledFromHome = intent != null && getIntent().getBooleanExtra("is_home", false);

        return FragmentTutoriel.newInstance(isCalledFromHome);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tutorial is displayed without toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is hidden, not removed; it is found only because SinglePaneActivity.onCreate
        // has already set the layout.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }
}
