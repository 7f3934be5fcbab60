package fr.lorvivik.homemotion.activity;

import android.os.Bundle;

/**
 * Extends {@link SinglePaneActivity}, showing the
 * up arrow in the action bar.
 *
 * @see SinglePaneActivity
 */
public abstract class HomeUpActivity extends SinglePaneActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show Up in action bar
        if (getSupportActionBar() != null) {
            // Done after super.onCreate, which sets the layout and toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
