/*
 * Drives the central's drawer screens in Robolectric against a CentraleServer that each test
 * starts on a free port, and checks both what the views show and what the server recorded. Each
 * test logs in through AppDriver, picks a drawer entry by index (0 alarm, 1 state, 6 elements, 7
 * journal, 8 equipment, 9 SMS), then polls with AppDriver.waitFor, because the app's answers
 * arrive asynchronously. setUp and tearDown bracket every test, so no server or app setting
 * carries over to the next. The helpers read a TextView's text, tap a view and let the main looper
 * idle, and flatten a ListView into the texts of its rows.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityCentrale;
import fr.lorvivik.homemotion.model.HouseAlerts;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CentraleServer;
import standin.ElementListPage;
import standin.PilotagePage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The central's screens of the drawer, used as the user does, logged in to the stand-in central or in demo mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CentraleScreensTest {

    /**
     * The server the app talks to; a test that restarts it stores the new one here, so tearDown
     * stops the one that is running.
     */
    private CentraleServer central;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the second argument is the code the tests later
        // pass to AppDriver.login.
        central = CentraleServer.start(0, "1234");
        // Points the app's settings at this server before any activity is launched.
        AppDriver.configure(central);
    }

    @After
    public void tearDown() {
        // The app's configuration is reset before the server stops, so nothing from this test
        // remains for the next one.
        AppDriver.reset();
        central.stop();
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // current layout lacks it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the next assertion sees its
        // effect.
        AppDriver.idle();
    }

    /**
     * Waits until the alarm screen has drawn the central's zones, takes taps again, and has no answer left: a status
     * asked before a command may come after its answer, and the screen then draws the zones anew.
     */
    private static void waitForZones(Activity activity, String a, String b, String c) {
        // The four conditions must hold together in one poll; an enabled house icon alone could
        // still be followed by a late status that redraws the zones.
        AppDriver.waitFor(() -> activity.findViewById(R.id.imageview_home_alarme).isEnabled()
                && text(activity, R.id.textview_zoneA).equals(a) && text(activity, R.id.textview_zoneB).equals(b)
                && text(activity, R.id.textview_zoneC).equals(c) && AppDriver.settled());
    }

    /** @return the texts of each row that the list shows. */
    private static List<List<String>> rows(ListView list) {
        // Returns an empty list when the adapter is null or has no rows.
        List<List<String>> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a fresh row for each position, so no recycled
            // row mixes in texts from another position.
            rows.add(AppDriver.texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    @Test
    public void armsZonesThenDisarmsAndArmsTheWholeHouse() {
        ActivityCentrale centrale = AppDriver.login("1234");
        // Index 0 of the drawer is the alarm screen, as the next line asserts.
        Fragment alarm = AppDriver.select(centrale, 0);
        assertTrue(alarm instanceof LorvivikFragmentAlarme);
        // A fresh server reports every zone as off.
        waitForZones(centrale, "OFF", "OFF", "OFF");

        // Zones A and C: one command each.
        click(centrale, R.id.linearlayout_button_zoneA);
        // Taps only toggle the zones on screen; nothing is sent until OK. Zones A, B and C map to
        // the server's zone0, zone1 and zone2, as the assertions below show.
        click(centrale, R.id.linearlayout_button_zoneC);
        click(centrale, R.id.textview_button_ok);
        waitForZones(centrale, "ON", "OFF", "ON");
        assertEquals("on", central.status.get("zone0"));
        assertEquals("off", central.status.get("zone1"));
        assertEquals("on", central.status.get("zone2"));

        // A tap while zones are armed proposes the whole house off.
        click(centrale, R.id.linearlayout_button_zoneB);
        // Zone A already reads OFF right after tapping B: the screen proposes turning everything
        // off rather than toggling B.
        assertEquals("OFF", text(centrale, R.id.textview_zoneA));
        click(centrale, R.id.textview_button_ok);
        waitForZones(centrale, "OFF", "OFF", "OFF");
        assertEquals("off", central.status.get("zone2"));

        // The house: all three zones at once.
        click(centrale, R.id.imageview_home_alarme);
        // Sends the whole house on as one command; all three zones must come back ON.
        click(centrale, R.id.textview_button_ok);
        waitForZones(centrale, "ON", "ON", "ON");
        assertEquals("on", central.status.get("zone1"));
    }

    @Test
    public void centralRefusingToArmKeepsTheZonesDisarmed() {
        // Gives the entrance door element a fault before login, so the central refuses to arm.
        central.elements.fault(central, "Porte d'entrée", "itemdoornok");
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 0);
        waitForZones(centrale, "OFF", "OFF", "OFF");

        click(centrale, R.id.linearlayout_button_zoneA);
        // The toggle shows ON on screen before anything is sent; after the refusal it must read
        // OFF again.
        assertEquals("ON", text(centrale, R.id.textview_zoneA));
        click(centrale, R.id.textview_button_ok);

        // The expected text comes from the app's own resources, so the check does not depend on
        // the language the strings are in.
        String refusal = centrale.getString(R.string.PAGE_ERROR_POST_BAD_PARAMETER);
        AppDriver.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // The app reconnects and shows the central's state again.
        waitForZones(centrale, "OFF", "OFF", "OFF");
        // The refused command left the server's zone untouched.
        assertEquals("off", central.status.get("zone0"));
    }

    @Test
    public void stateScreenShowsTheCentralsFaults() {
        // The faults are set before login, so the first status the screen reads already carries
        // them.
        central.status.put("defaut0", "nok");
        central.status.put("recgsm", "k2");
        central.status.put("camera", "ko");
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment state = AppDriver.select(centrale, 1);
        assertTrue(state instanceof FragmentEtat);

        // An empty battery text means the first status has not been drawn yet; the assertions read
        // the screen only after it has.
        AppDriver.waitFor(() -> text(centrale, R.id.textview_piles).length() > 0);
        assertEquals(centrale.getString(R.string.etat_piles_ko), text(centrale, R.id.textview_piles));
        // Radio and alarm were not touched, so they keep their default ok/no texts.
        assertEquals(centrale.getString(R.string.etat_radio_ok), text(centrale, R.id.textview_radio));
        assertEquals(centrale.getString(R.string.etat_alarm_no), text(centrale, R.id.textview_alarme));
        assertEquals(centrale.getString(R.string.etat_gsm_ko), text(centrale, R.id.textview_transmission_gsm));
        assertEquals(centrale.getString(R.string.etat_camera_ko), text(centrale, R.id.textview_camera));
        // The header of the screen turns red: a fault is present.
        assertEquals(R.drawable.ic_etat_system_ko_resgen,
                shadowOf(((TextView) centrale.findViewById(R.id.textview_system_state)).getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void stateHeaderFollowsTheCentralAfterThePauseOfTheScreens() {
        // The state screen is drawer index 1.
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 1);
        TextView state = centrale.findViewById(R.id.textview_system_state);
        // Waits for the green icon first, so the later switch to red is a real change and not the
        // initial draw.
        AppDriver.waitFor(() -> stateIcon(state) == R.drawable.ic_etat_system_ok_resgen);

        // A window of another app covers the screens a moment: they pause, and resume without having stopped.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The activity is paused and resumed with no stop in between; the test checks that status
        // updates still reach the header afterwards.
        instrumentation.callActivityOnPause(centrale);
        AppDriver.idle();
        instrumentation.callActivityOnResume(centrale);
        AppDriver.idle();

        // A detector's battery runs low: the header turns red at the next status.
        central.status.put("defaut0", "nok");
        // Polls until a later status read turns the header red.
        AppDriver.waitFor(() -> stateIcon(state) == R.drawable.ic_etat_system_ko_resgen);
    }

    /** @return the resource of the state icon at the end of the header, or 0 when none. */
    private static int stateIcon(TextView state) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the icon after
        // the text.
        Drawable icon = state.getCompoundDrawables()[2];
        // Robolectric's drawable shadow records which resource the drawable was created from; 0
        // stands for no icon.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void stateScreenTellsOfALostCentralThenShowsItsStateAgain() throws Exception {
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 1);
        // Waits for the ok battery text, so the ko text later is known to come from the restarted
        // server.
        AppDriver.waitFor(() -> text(centrale, R.id.textview_piles).equals(centrale.getString(R.string.etat_piles_ok)));

        // The central stops answering while the screen asks for its state: the user is told.
        int port = central.getPort();
        // The port is kept so the new server below listens where the app already connects.
        central.stop();
        String lost = centrale.getString(R.string.erreur_connexion_lost);
        AppDriver.waitFor(() -> lost.equals(ShadowToast.getTextOfLatestToast()));

        // Back, with a battery fault: the screen shows it.
        central = CentraleServer.start(port, "1234");
        // The fault is set on the restarted server; the screen's next successful read must show
        // it.
        central.status.put("defaut0", "nok");
        AppDriver.waitFor(() -> text(centrale, R.id.textview_piles).equals(centrale.getString(R.string.etat_piles_ko)));
    }

    @Test
    public void elementsShowABatteryFaultThatClearingRemoves() {
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer index 6 is the elements list.
        Fragment elements = AppDriver.select(centrale, 6);
        assertTrue(elements instanceof FragmentElements);
        ListView list = centrale.findViewById(R.id.fragment_elements_listview);
        // The adapter is set only once the elements have been read, so a null adapter means the
        // list has not loaded yet.
        AppDriver.waitFor(() -> list.getAdapter() != null);

        List<List<String>> rows = rows(list);
        // The server's default install has six elements; row 2 shows name, type code in brackets
        // and zone, in that order.
        assertEquals(6, rows.size());
        assertEquals("Salon", rows.get(2).get(0));
        assertEquals("(DM)", rows.get(2).get(1));
        assertEquals("A", rows.get(2).get(2));
        // Each adapter item is a HouseAlerts, and countFaults counts the faults of that element.
        assertEquals(0, ((HouseAlerts) list.getAdapter().getItem(2)).countFaults());

        // The detector's battery runs low; pulling the list down reads it again.
        central.elements.fault(central, "Salon", "itembattnok");
        ((FragmentElements) elements).onRefresh();
        // Waits on the adapter's item because the refresh replaces the list's data asynchronously.
        AppDriver.waitFor(() -> ((HouseAlerts) list.getAdapter().getItem(2)).countFaults() == 1);

        // The battery menu item opens a confirmation dialog, which is found by its tag
        // "dialog_default".
        shadowOf(centrale).clickMenuItem(R.id.liste_elements_piles);
        AppDriver.idle();
        DialogFragment dialog = (DialogFragment) centrale.getSupportFragmentManager().findFragmentByTag("dialog_default");
        assertEquals(centrale.getString(R.string.elements_defaults_battery_dialog_message_confirmation),
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_fragment_elements_default_textview)).getText().toString());
        // Tapping the clear button sends the clear request to the server.
        dialog.getDialog().findViewById(R.id.dialog_fragment_elements_default_button_effacer).performClick();

        AppDriver.waitFor(() -> ((HouseAlerts) list.getAdapter().getItem(2)).countFaults() == 0);
        // The server clears its battery flag and logs the clearing as its newest journal entry, at
        // index 0.
        assertEquals("ok", central.status.get("defaut0"));
        assertEquals("Effacement des défauts piles", central.journal.labels().get(0));
    }

    @Test
    public void aRecycledElementRowShowsNoIconOfTheElementBefore() {
        // A seventh element whose type the app has no icon for.
        central.elements.install("typenouveau", "Détecteur nouveau", "DN", "A");
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 6);
        ListView list = centrale.findViewById(R.id.fragment_elements_listview);
        AppDriver.waitFor(() -> list.getAdapter() != null);
        assertEquals(7, list.getAdapter().getCount());

        // The list binds the row of the transmitter, then binds that row again to the element that the app has no
        // icon for, as it does when the list scrolls.
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the transmitter, which does have an icon.
        ImageView icon = row.findViewById(R.id.fragment_element_item_imageview_icon);
        assertNotNull(icon.getDrawable());
        // Passing the same row back as convertView copies what a scrolling list does; the icon
        // must be cleared, not left over from row 0.
        list.getAdapter().getView(6, row, list);
        assertEquals("Détecteur nouveau", AppDriver.texts(row).get(0));
        assertNull(icon.getDrawable());
    }

    @Test
    public void elementsReloadOnceEveryTenSecondsAfterAPull() {
        AtomicInteger reads = new AtomicInteger();
        ElementListPage page = central.elements;
        // Wraps the elements page to count each GET, then hands GET and POST on to the original
        // page unchanged.
        central.page(ElementListPage.NAME, new CentraleServer.Page() {
            @Override
            public String get(CentraleServer c) {
                reads.incrementAndGet();
                return page.get(c);
            }

            @Override
            public String post(CentraleServer c, Map<String, String> form) {
                return page.post(c, form);
            }
        });
        ActivityCentrale centrale = AppDriver.login("1234");
        FragmentElements elements = (FragmentElements) AppDriver.select(centrale, 6);
        ListView list = centrale.findViewById(R.id.fragment_elements_listview);
        // Waiting until settled means no read is still in flight, so the count taken below is a
        // stable baseline.
        AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.settled());

        // The user pulls the list down while the next reload is pending.
        elements.onRefresh();
        AppDriver.waitFor(AppDriver::settled);
        // The baseline already includes any read the pull itself made.
        int read = reads.get();
        // Ten seconds on, the list is read once.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        AppDriver.waitFor(AppDriver::settled);
        // Advancing ten seconds must add exactly one read: the pull and the pending reload do not
        // both fire.
        assertEquals(read + 1, reads.get());
    }

    @Test
    public void journalListsTheCentralsEventsNewestFirst() {
        // The event is added before login; the server already holds its own power-on event, so the
        // journal has two rows.
        central.journal.add("Mise en marche totale", "Maison", "Clavier");
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer index 7 is the journal.
        Fragment journal = AppDriver.select(centrale, 7);
        assertTrue(journal instanceof FragmentJournal);
        ListView list = centrale.findViewById(R.id.fragment_journal_listview_journal);
        AppDriver.waitFor(() -> list.getAdapter() != null);

        List<List<String>> rows = rows(list);
        assertEquals(2, rows.size());
        // The first row carries the date header, then time, event, place and code.
        assertEquals(4, rows.get(0).size());
        assertEquals("Mise en marche totale", rows.get(0).get(2));
        // Place and code are shown together, joined by a space, in one text.
        assertEquals("Maison Clavier", rows.get(0).get(3));
        // Read from the end because this row can lack the date header that the first row of a day
        // carries.
        assertEquals("Mise sous tension", rows.get(1).get(rows.get(1).size() - 2));
    }

    @Test
    public void shuttersGoUpAndLightsGoOn() {
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer index 8 is the equipment screen.
        Fragment equipment = AppDriver.select(centrale, 8);
        assertTrue(equipment instanceof FragmentEquipement);
        // When the central's first status comes before the first pilotage answer, the screen asks again and builds
        // its pages anew on that answer: the buttons are tapped once the status came and that answer too.
        AppDriver.waitFor(() -> ((FragmentEquipement) equipment).status != null && AppDriver.settled());
        // The up button is looked up again on every poll because the pages can be rebuilt and
        // replace the view.
        AppDriver.waitFor(() -> centrale.findViewById(R.id.button_up) != null && centrale.findViewById(R.id.button_up).isEnabled());
        PilotagePage pilotage = central.pilotage;

        click(centrale, R.id.button_up);
        // The server's pilotage page records the last shutter command.
        AppDriver.waitFor(() -> "up".equals(pilotage.getShutters()));
        View up = centrale.findViewById(R.id.button_up);
        // Once up is done, up is disabled and down is enabled.
        AppDriver.waitFor(() -> !up.isEnabled() && centrale.findViewById(R.id.button_down).isEnabled());

        ViewPager pager = centrale.findViewById(R.id.view_pager_equipement);
        // Page 1 of the pager holds the light buttons.
        pager.setCurrentItem(1);
        AppDriver.idle();
        click(centrale, R.id.button_on_light);
        AppDriver.waitFor(pilotage::isLightsOn);
        View on = centrale.findViewById(R.id.button_on_light);
        AppDriver.waitFor(() -> !on.isEnabled() && centrale.findViewById(R.id.button_off_light).isEnabled());
        // Switching the lights on is logged as the newest journal entry.
        assertEquals("Lumières allumées", central.journal.labels().get(0));
    }

    @Test
    public void theEquipmentScreenStaysOnTheLightsPage() {
        ActivityCentrale centrale = AppDriver.login("1234");
        FragmentEquipement equipment = (FragmentEquipement) AppDriver.select(centrale, 8);
        AppDriver.waitFor(() -> equipment.status != null && AppDriver.settled());
        // Reads the fragment's header field directly and waits for the ok icon, so a later red
        // icon comes from the new status.
        AppDriver.waitFor(() -> stateIcon(equipment.mTextViewSystemState) == R.drawable.ic_etat_system_ok_resgen);

        // The user swipes to the lights; then a detector's battery runs low, and the central's new state draws the
        // screen anew.
        ViewPager pager = centrale.findViewById(R.id.view_pager_equipement);
        pager.setCurrentItem(1);
        AppDriver.idle();
        central.status.put("defaut0", "nok");
        AppDriver.waitFor(() -> stateIcon(equipment.mTextViewSystemState) == R.drawable.ic_etat_system_ko_resgen
                && AppDriver.settled());
        // After the redraw the pager must still be on the lights page, not back at page 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void smsPageShowsTheModulesPage() throws Exception {
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer index 9 is the SMS page.
        Fragment sms = AppDriver.select(centrale, 9);
        assertTrue(sms instanceof FragmentAphoneSms);
        WebView web = centrale.findViewById(R.id.fragment_aphone_webview);
        String url = centrale.getString(R.string.url_aphone_sms);
        // The web view must have loaded the URL taken from the app's string resource.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Strips the asset URL prefix to get the asset's path; open throws if the asset is not
        // packaged.
        try (InputStream page = centrale.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertNotNull(page);
        }
    }

    @Test
    public void demoShowsTheStateElementsAndJournalFromTheAssets() {
        // Demo mode reads its data from the app's assets, and no server is contacted.
        ActivityCentrale centrale = AppDriver.demo();
        assertTrue(HelperAlarmPreference.isModeDemo(centrale));
        // The header of the screens turns green: the demo's status.xml reports no fault.
        TextView state = centrale.findViewById(R.id.textview_system_state);
        AppDriver.waitFor(() -> state.getCurrentTextColor() == ContextCompat.getColor(centrale, R.color.lorvivik_green));

        AppDriver.select(centrale, 1);
        AppDriver.waitFor(() -> text(centrale, R.id.textview_piles).length() > 0);
        assertEquals(centrale.getString(R.string.etat_piles_ok), text(centrale, R.id.textview_piles));

        AppDriver.select(centrale, 6);
        ListView elements = centrale.findViewById(R.id.fragment_elements_listview);
        AppDriver.waitFor(() -> elements.getAdapter() != null);
        // The demo assets list eleven elements.
        assertEquals(11, elements.getAdapter().getCount());
        assertEquals("Porte d'entrée", rows(elements).get(1).get(0));

        AppDriver.select(centrale, 7);
        ListView journal = centrale.findViewById(R.id.fragment_journal_listview_journal);
        AppDriver.waitFor(() -> journal.getAdapter() != null);
        List<List<String>> events = rows(journal);
        assertEquals(7, events.size());
        // Only the first row of a day carries the date, so the second row of that day must not
        // contain it.
        assertEquals("14/03/2024", events.get(0).get(0));
        assertEquals("Arrêt total", events.get(0).get(2));
        assertFalse(events.get(1).contains("14/03/2024"));
    }
}
