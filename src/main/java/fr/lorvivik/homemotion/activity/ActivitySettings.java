/*
 * Hosts the settings screens in one container. The main settings fragment is added first through
 * createFragment. Each show method then replaces it with a sub-screen, records that transaction on
 * the back stack and sets the matching action bar title. Pressing back pops that transaction and
 * restores the main settings title, unless the visible fragment is an error dialog whose pending
 * check refuses to let go. Creating the activity also clears the first-start preference.
 */
package fr.lorvivik.homemotion.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentErrorDialog;
import fr.lorvivik.homemotion.fragment.FragmentSettings;
import fr.lorvivik.homemotion.fragment.FragmentSettingsCardAuth;
import fr.lorvivik.homemotion.fragment.FragmentSettingsDistante;
import fr.lorvivik.homemotion.fragment.FragmentSettingsLocale;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

/**
 * Activity holding the settings fragments:
 * - Main settings.
 * - Local settings.
 * - Remote settings.
 * - Card authentication settings.
 *
 * @see HomeUpActivity
 * @see FragmentSettings
 */
public class ActivitySettings extends HomeUpActivity {

    /**
     * SinglePaneActivity calls this only on a fresh start, so the main settings fragment is not
     * added again when the activity is recreated from saved state.
     */
    @Override
    public Fragment createFragment() {
        return FragmentSettings.newInstance();
    }

    /**
     * Displays the card authentication settings screen
     */
    public void showCardAuthSettings() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The last two animations are the pop pair, so going back slides the screens the opposite
        // way to how they came in.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container, FragmentSettingsCardAuth.newInstance());
        // Recording the replace on the back stack lets a back press bring back the previous screen
        // instead of finishing the activity.
        transaction.addToBackStack("cardauth");
        transaction.commit();

        // The title changes only when an action bar is present; the same guard is used by the
        // other show methods.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.reglages_carte_authentification));
        }
    }

    /**
     * Displays the remote settings screen
     */
    public void showRemoteSettings() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container, FragmentSettingsDistante.newInstance());
        transaction.addToBackStack("distante");
        transaction.commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.reglages_connexion_a_distance));
        }
    }

    /**
     * Displays the local settings screen
     */
    public void showLocalSettings() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container, FragmentSettingsLocale.newInstance());
        transaction.addToBackStack("locale");
        transaction.commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.reglages_connexion_locale));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // When checkPendingState returns false, the back press is swallowed entirely: no result is
        // set, the title stays and nothing is popped.
        if (fragment != null &&
                fragment instanceof FragmentErrorDialog &&
                !((FragmentErrorDialog) fragment).checkPendingState()) {
            // The current fragment does not allow leaving yet
            return;
        }

        // Every accepted back press sets RESULT_CANCELED, including one that only pops a
        // sub-screen, so the caller receives it whenever the activity finishes.
        setResult(RESULT_CANCELED);

        // The main settings title is set before the pop or finish that follows.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.reglages_nav_title));
        }

        // Pops the top sub-screen if the back stack has one, otherwise finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout and adds or restores the fragment before the preference
        // is written.
        super.onCreate(savedInstanceState);
        // Disabling the first start flag
        HelperAlarmPreference.setFirstStart(getApplicationContext(), false);
    }
}
