/*
 * Drives the app's login and central screens against a CentraleServer started for each test with
 * the code 1234, checking what a right, a wrong or a not-yet-usable code does, the logout and each
 * drawer screen. startCentral starts the server and hands it to AppDriver.configure before any
 * test launches a screen, and stopCentral resets AppDriver before stopping it. Most checks end on
 * the server's sessionCount or on the login user that HelperAlarmPreference keeps.
 */
package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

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
import fr.lorvivik.homemotion.network.HttpClientHolder;
import fr.lorvivik.homemotion.utils.CodeTable;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import standin.CentraleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CentraleTest {

    /**
     * Created anew for each test by startCentral; tests read its sessionCount and set its version
     * field.
     */
    private CentraleServer central;

    @Before
    public void startCentral() throws IOException {
        // The second argument is the code the server accepts: tests type 1234 to log in and 9999
        // to be refused.
        central = CentraleServer.start(0, "1234");
        AppDriver.configure(central);
    }

    @After
    public void stopCentral() {
        AppDriver.reset();
        central.stop();
    }

    @Test
    public void theCodeAndTheCardOpenTheCentral() {
        // AppDriver.login types the code and returns the ActivityCentrale that the login opens;
        // the stored user and language show that the login kept its results.
        ActivityCentrale centrale = AppDriver.login("1234");

        assertEquals("1234", HelperAlarmPreference.getLoginUser(centrale));
        assertEquals("fr", HelperAlarmPreference.getLangue(centrale));
        // At least one text inside the container shows that the first central screen was filled.
        assertTrue(AppDriver.texts(centrale.findViewById(R.id.container)).size() > 0);
    }

    @Test
    public void aWrongCodeShowsTheCentralsError() {
        Activity home = AppDriver.launch();
        AppDriver.typeCode(home, "9999");
        TextView error = home.findViewById(R.id.error_default_TextView_error);
        // The central's answer comes back through the network, so the check waits until the error
        // view is shown; no activity may have started.
        AppDriver.waitFor(() -> error.isShown());

        assertEquals(home.getString(R.string.erreur_login_code_incorrect), error.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCodeTypedBeforeTheCardIsFilledLetsTheUserTypeItAgain() {
        // A 5-by-6 card with every cell empty, so no cell answers the central's question.
        String[][] emptyCard = new String[5][6];
        for (String[] row : emptyCard) {
            Arrays.fill(row, "");
        }
        HelperAlarmPreference.setCardAuth(AppDriver.context(), CodeTable.toJson(emptyCard));
        Activity home = AppDriver.launch();
        AppDriver.typeCode(home, "1234");
        // The card has no code for the central's question: no login is tried.
        AppDriver.waitFor(AppDriver::settled);
        assertEquals(0, central.sessionCount());

        // Storing CentraleServer.CARD gives the code table the server expects; the same home
        // screen then logs in, which shows the first attempt left it usable.
        HelperAlarmPreference.setCardAuth(home, CodeTable.toJson(CentraleServer.CARD));
        ActivityCentrale centrale = AppDriver.login(home, "1234");
        assertEquals("1234", HelperAlarmPreference.getLoginUser(centrale));
    }

    @Test
    public void anOlderCentralAnsweringAfterTheLoginScreenClosedIsIgnored() throws InterruptedException {
        // An older central has no version page: the app then reads its login page to tell it apart.
        central.version = null;
        Activity home = AppDriver.launch();
        AppDriver.typeCode(home, "1234");
        // The app's OkHttp dispatcher counts the requests in flight; the two loops below use it to
        // stop between the version request and the login page request.
        okhttp3.Dispatcher calls = HttpClientHolder.getInstance(home).obtainClient(false).dispatcher();
        // The version page answers; the main looper, not run meanwhile, holds that answer.
        long end = System.currentTimeMillis() + 30000;
        // Sleeps in 20 ms steps until no call runs or waits, so the version page has answered
        // while its callback still waits on the main looper; the 30 s deadline fails the test if
        // this never happens.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The version page's answer reads the login page; the user leaves the login screen before it answers.
        while (calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
            assertTrue(System.currentTimeMillis() < end);
            // Runs main-looper tasks one at a time and stops as soon as a new call appears, the
            // login page request, so the screen closes while it is in flight; both loops share one
            // deadline.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy follow the order the system uses when the user leaves the
        // screen.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);

        AppDriver.waitFor(AppDriver::settled);
        // The late login page answer must open no session.
        assertEquals(0, central.sessionCount());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheLogin() {
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer position 10 is the logout entry.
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
        // Drawer screens by position, 0 to 9; position 10 is logout and is left out so that the
        // session stays open.
        Class<?>[] screens = {LorvivikFragmentAlarme.class, FragmentEtat.class, FragmentPhotos.class, FragmentVisidom.class,
                FragmentSimulationTab.class, FragmentAlarmList.class, FragmentElements.class, FragmentJournal.class,
                FragmentEquipement.class, FragmentAphoneSms.class};
        ActivityCentrale centrale = AppDriver.login("1234");
        // Walks the positions from last to first, checking the class of the fragment that each
        // selection shows.
        for (int position = screens.length - 1; position >= 0; position--) {
            assertEquals(screens[position], AppDriver.select(centrale, position).getClass());
        }
    }
}
