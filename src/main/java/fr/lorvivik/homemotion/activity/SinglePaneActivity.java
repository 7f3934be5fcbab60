package fr.lorvivik.homemotion.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fr.lorvivik.homemotion.R;

/**
 * Contains one single {@link Fragment}, placed in the {@link R.id#container}
 * element of the single pane layout.
 *
 * This activity also includes a {@link Toolbar} at {@link R.id#toolbar}.
 *
 * @see FlurryActivity
 * @see Fragment
 * @see Toolbar
 * @see R.id#toolbar
 * @see R.id#container
 */
public abstract class SinglePaneActivity extends FlurryActivity {

    /**
     * Extend this to instantiate a fragment for the given activity.
     *
     * @return created fragment to be added in the {@link R.id#container}.
     * @see R.id#container
     */
    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_single_pane);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // After recreation the fragment manager has already restored the fragment, so adding
        // another would put a second copy in the container.
        if (savedInstanceState == null) {
            // Adds the fragment only if it has to be created, not at orientation changes
            Fragment fragment = createFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();

            // onFragmentCreated runs on both paths; on restore it receives whatever sits in the
            // container, which may be null.
            onFragmentCreated(fragment);
        } else {
            // Restoring fragment
            onFragmentCreated(getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }

    /**
     * Called once the fragment has been added or restored.
     * The default implementation does nothing.
     *
     * @param fragment current visible and only fragment at this activity.
     */
    protected void onFragmentCreated(final Fragment fragment) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Closes the activity when up button is pressed
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so back handling in subclasses, such as the blocking
            // in ActivitySettings, also applies to it.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
