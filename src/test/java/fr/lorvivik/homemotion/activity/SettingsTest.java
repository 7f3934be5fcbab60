/*
 * Walks the settings screens that the app opens while it is not configured, typing values into the
 * local, remote and card forms and checking what HelperAlarmPreference keeps once each form is
 * left with the back button. Each test starts from AppDriver.reset with the tutorial turned off,
 * and AppDriver.follow turns the launched login screen into the settings activity it starts. A
 * valid value is kept on leaving a form; an invalid one keeps the form open with an error dialog
 * and stores nothing.
 */
package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentSettingsDistante;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings activity opened in setup, used by the tests and by back().
     */
    private FragmentActivity settings;

    @Before
    public void openSettingsFromTheStart() {
        AppDriver.reset();
        // With the tutorial off, the launch opens the login screen rather than the tutorial.
        HelperAlarmPreference.showTutoriel(AppDriver.context(), false);
        // Not configured yet: the login screen hands over to the settings.
        settings = (FragmentActivity) AppDriver.follow(AppDriver.launch());
        assertTrue(settings instanceof ActivitySettings);
    }

    @Test
    public void localRemoteAndCardSettingsAreKept() {
        // Each row opens its form; idling lets the fragment transaction finish before its fields
        // are looked up.
        settings.findViewById(R.id.settings_relativelayout_connexion_locale).performClick();
        AppDriver.idle();
        ((EditText) settings.findViewById(R.id.fragment_settings_local_editext_serveur_local)).setText("192.168.1.20");
        ((EditText) settings.findViewById(R.id.fragment_settings_local_EditText_port_distant_complet_nonsecure)).setText("8080");
        back();
        settings.findViewById(R.id.settings_relativelayout_connexion_distante).performClick();
        AppDriver.idle();
        ((EditText) settings.findViewById(R.id.fragment_settings_distante_EditText_serveur_distant)).setText("maison.example.com");
        // The switch turns on secure mode, checked below through isSecureMode.
        settings.findViewById(R.id.fragment_settings_distante_switch_connexion_securisee).performClick();
        back();
        settings.findViewById(R.id.settings_relativelayout_carte).performClick();
        AppDriver.idle();
        ((EditText) settings.findViewById(R.id.settings_carte_EditText_1_2)).setText("4321");
        back();

        // Read back after every form is left: the remote name maison.example.com is kept as the
        // subdomain maison and the name example.com.
        assertEquals("192.168.1.20", HelperAlarmPreference.getLocalName(settings));
        assertEquals("8080", HelperAlarmPreference.getLocalUnsecurePort(settings));
        assertEquals("maison", HelperAlarmPreference.getSousDomaine(settings));
        assertEquals("example.com", HelperAlarmPreference.getDistantName(settings));
        assertTrue(HelperAlarmPreference.isSecureMode(settings));
        // The card field 1_2 is stored in the JSON code table under C2.
        assertEquals("4321", CodeTable.lookupCode(CodeTable.parseCodeTable(HelperAlarmPreference.getCardAuth(settings)), "C2"));
        // Once these forms are filled, isConfigured holds.
        assertTrue(HelperAlarmPreference.isConfigured(settings));
    }

    @Test
    public void anInvalidValueIsRefusedAndNotKept() {
        settings.findViewById(R.id.settings_relativelayout_connexion_distante).performClick();
        AppDriver.idle();
        ((EditText) settings.findViewById(R.id.fragment_settings_distante_EditText_serveur_distant)).setText("maison");
        // A remote name with no domain part is refused when the form is left.
        back();

        // The remote form is still the one in the container.
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FragmentSettingsDistante);
        // The refusal shows as a dialog fragment tagged dialog.
        DialogFragment error = (DialogFragment) shown.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(error.getDialog().isShowing());
        // Neither part of the remote name was stored.
        assertEquals("", HelperAlarmPreference.getSousDomaine(settings));
        assertEquals("", HelperAlarmPreference.getDistantName(settings));
    }

    /**
     * Leaves the current form as the back key does, then idles so that the form's saving and the
     * return to the menu finish before the next step.
     */
    private void back() {
        settings.onBackPressed();
        AppDriver.idle();
    }
}
