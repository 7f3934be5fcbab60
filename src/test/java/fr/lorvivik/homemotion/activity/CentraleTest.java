package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentAlarmList;
import fr.lorvivik.homemotion.fragment.FragmentAphoneSms;
import fr.lorvivik.homemotion.fragment.FragmentElements;
import fr.lorvivik.homemotion.fragment.FragmentEquipement;
import fr.lorvivik.homemotion.fragment.FragmentEtat;
import fr.lorvivik.homemotion.fragment.FragmentJournal;
import fr.lorvivik.homemotion.fragment.FragmentLogout;
import fr.lorvivik.homemotion.fragment.FragmentPhotos;
import fr.lorvivik.homemotion.fragment.FragmentSimulationTab;
import fr.lorvivik.homemotion.fragment.FragmentVisidom;
import fr.lorvivik.homemotion.fragment.LorvivikFragmentAlarme;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.CentraleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CentraleTest {

    private CentraleServer central;

    @Before
    public void startCentral() throws IOException {
        central = CentraleServer.start(0, "1234");
        AppDriver.configure(central);
    }

    @After
    public void stopCentral() {
        central.stop();
    }

    @Test
    public void theCodeAndTheCardOpenTheCentral() {
        ActivityCentrale centrale = AppDriver.login("1234");

        assertEquals("1234", HelperAlarmPreference.getLoginUser(centrale));
        assertEquals("fr", HelperAlarmPreference.getLangue(centrale));
        assertTrue(AppDriver.texts(centrale.findViewById(R.id.container)).size() > 0);
    }

    @Test
    public void aWrongCodeShowsTheCentralsError() {
        Activity home = AppDriver.launch();
        AppDriver.typeCode(home, "9999");
        TextView error = home.findViewById(R.id.error_default_TextView_error);
        AppDriver.waitFor(() -> error.isShown());

        assertEquals(home.getString(R.string.erreur_login_code_incorrect), error.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheLogin() {
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment logout = AppDriver.select(centrale, 10);
        assertTrue(logout instanceof FragmentLogout);
        // The central's screens close over the login screen that opened them.
        AppDriver.waitFor(centrale::isFinishing);

        assertEquals("", HelperAlarmPreference.getLoginUser(centrale));
        // The central forgot the session: its pages ask for a login again.
        assertEquals(0, central.sessionCount());
    }

    @Test
    public void theDrawerShowsEachScreen() {
        Class<?>[] screens = {LorvivikFragmentAlarme.class, FragmentEtat.class, FragmentPhotos.class, FragmentVisidom.class,
                FragmentSimulationTab.class, FragmentAlarmList.class, FragmentElements.class, FragmentJournal.class,
                FragmentEquipement.class, FragmentAphoneSms.class};
        ActivityCentrale centrale = AppDriver.login("1234");
        for (int position = screens.length - 1; position >= 0; position--) {
            assertEquals(screens[position], AppDriver.select(centrale, position).getClass());
        }
    }
}
