/*
 * Drives the presence simulation and alarm programming screens of ActivityCentrale under
 * Robolectric and checks both what the rows show and what the central's pages maps end up holding.
 * Each test logs in through AppDriver (or enters demo mode) and selects drawer entry 4 or 5. It
 * then works the list fragments, the ActivityNouveauScenario form with its time picker, and the
 * removal dialog. setUp starts a CentraleServer and hands it to AppDriver before any test body
 * runs; tearDown resets AppDriver and then stops the server. The helpers act on a view, then call
 * AppDriver.idle or waitFor before reading anything, because the lists change only after the
 * central has answered.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityCentrale;
import fr.lorvivik.homemotion.activity.ActivityNouveauScenario;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CentraleServer;
import standin.ScenarioPages;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Presence simulation (drawer 4) and alarm time programming (drawer 5), used as the user does, logged in to the
 * stand-in central or in demo mode: the scenarios listed, switched on and off, created, edited and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioScreensTest {

    /**
     * Started in setUp before each test and stopped in tearDown after it.
     */
    private CentraleServer central;
    /**
     * Shortcut to central.scenarios: tests write into its volets, alarme and lumiere maps to seed
     * what the central holds, and read them back to check what the app sent.
     */
    private ScenarioPages pages;

    @Before
    public void setUp() throws Exception {
        // The same "1234" is the code each test passes to AppDriver.login.
        central = CentraleServer.start(0, "1234");
        AppDriver.configure(central);
        pages = central.scenarios;
    }

    @After
    public void tearDown() {
        // AppDriver is reset before the central stops, the reverse of the order used in setUp.
        AppDriver.reset();
        central.stop();
    }

    /** The central holds this shutter schedule: up at 07:30, down at 21:00, Monday to Friday. */
    private void holdShutterSchedule() {
        // Hours and minutes are two-digit strings, which is the form the tests later compare
        // against, such as "07" or "00".
        pages.volets.put("storeup_hour", "07");
        pages.volets.put("storeup_min", "30");
        pages.volets.put("storedown_hour", "21");
        pages.volets.put("storedown_min", "00");
        // Days are listed by number; the lighting test shows that the Friday and Saturday boxes
        // become "5,6".
        pages.volets.put("day", "1,2,3,4,5");
        pages.volets.put("delaysimul", "10");
    }

    /**
     * Returns the first child fragment of parent that is an instance of type, in the child
     * fragment manager's order. It throws AssertionError instead of returning null, so a missing
     * list fails the test at the lookup.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** @return the row that the list shows at position, once shown. */
    private static View row(Fragment list, int position) {
        // The list fills only after the central answers. The wait therefore needs the recycler
        // shown, a layout manager set and a view laid out at position. The view is looked up a
        // second time afterwards because the lambda cannot hand it back.
        RecyclerView recycler = list.getView().findViewById(R.id.fragment_simulation_recyclerview);
        AppDriver.waitFor(() -> recycler.isShown() && recycler.getLayoutManager() != null
                && recycler.getLayoutManager().findViewByPosition(position) != null);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static int rowCount(Fragment list) {
        RecyclerView recycler = list.getView().findViewById(R.id.fragment_simulation_recyclerview);
        // A recycler with no adapter yet counts as zero rows, so this can be read before the list
        // has loaded without throwing.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static SwitchCompat switchOf(View row) {
        return row.findViewById(R.id.item_scenario_switch);
    }

    /** @return true once the list shows again, its answer from the central handled. */
    private static boolean shown(Fragment list) {
        // isShown is true only when the add button and every ancestor are visible, so it also
        // fails while the list is hidden.
        return list.getView().findViewById(R.id.fragment_simulation_add_scenario).isShown();
    }

    private static boolean emptyListShown(Fragment list) {
        // Only the empty-list text's own visibility is checked, not that of its ancestors.
        return list.getView().findViewById(R.id.textview_for_empty_list).getVisibility() == View.VISIBLE;
    }

    /** Taps view, which opens the scenario form, and starts the form's activity. */
    private static ActivityNouveauScenario openForm(ActivityCentrale centrale, View view) {
        // The click asks ActivityCentrale to start the form for a result. Robolectric records that
        // intent without launching anything, so it is taken from the shadow and started through
        // AppDriver. The cast fails if the next started activity is not the form.
        view.performClick();
        AppDriver.idle();
        return (ActivityNouveauScenario) AppDriver.start(shadowOf(centrale).getNextStartedActivityForResult().intent);
    }

    /** Taps view, which opens the scenario form; the form is filled by fill, saved, and its result handed back. */
    private static void editInForm(ActivityCentrale centrale, View view, Consumer<ActivityNouveauScenario> fill) {
        ActivityNouveauScenario form = openForm(centrale, view);
        fill.accept(form);
        // Saving must finish the form before its result exists.
        form.findViewById(R.id.fragment_add_scenario_button_add).performClick();
        AppDriver.waitFor(form::isFinishing);
        // Hands the form's result code and intent back to ActivityCentrale, as Android would after
        // startActivityForResult. Without this step onActivityResult is never called and the list
        // never sees the saved scenario.
        shadowOf(centrale).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Taps the time at id and sets hour:minute in the time picker that opens. */
    private static void pickTime(ActivityNouveauScenario form, int id, int hour, int minute) {
        form.findViewById(id).performClick();
        AppDriver.idle();
        // The picker is a DialogFragment tagged "timepicker" on the child fragment manager of the
        // fragment in R.id.container, and its dialog is a TimePickerDialog.
        Fragment add = form.getSupportFragmentManager().findFragmentById(R.id.container);
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) add.getChildFragmentManager().findFragmentByTag("timepicker")).getDialog();
        // updateTime only moves the picker. The positive button is what delivers hour and minute
        // to the form's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void presenceSimulationListsSwitchesAndSchedulesTheScenarios() {
        // Seeded before login, so the first load of drawer 4 already finds the schedule.
        holdShutterSchedule();
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer entry 4 is a tab fragment that holds the shutter list and the lighting list as
        // child fragments.
        Fragment tab = AppDriver.select(centrale, 4);
        assertTrue(tab instanceof FragmentSimulationTab);
        Fragment shutters = child(tab, FragmentShutterList.class);
        Fragment lights = child(tab, FragmentLightingList.class);

        // The schedule the central holds is listed, on; the central holds no light schedule.
        List<String> texts = AppDriver.texts(row(shutters, 0));
        // The row's first text is the title in capitals. The times are built as "à " plus
        // hour:minute, so "07" and "30" give "à 07:30".
        assertEquals("VOLETS", texts.get(0));
        assertTrue(texts.contains("à 07:30") && texts.contains("à 21:00"));
        assertTrue(switchOf(row(shutters, 0)).isChecked());
        // The lumiere map was not seeded, so the lighting list shows its empty text.
        AppDriver.waitFor(() -> emptyListShown(lights));

        // Off: the central now holds a schedule that does nothing.
        switchOf(row(shutters, 0)).performClick();
        // Switching off sends a schedule whose storeup_hour is "00" and which has no day entry.
        // The wait also needs the list shown again and the switch unchecked.
        AppDriver.waitFor(() -> "00".equals(pages.volets.get("storeup_hour")) && shown(shutters) && !switchOf(row(shutters, 0)).isChecked());
        assertNull(pages.volets.get("day"));
        // On again: the central holds the scenario again.
        switchOf(row(shutters, 0)).performClick();
        // Meanwhile the central held only the empty schedule, so the "07" and the days that come
        // back are taken from what the app kept of the scenario.
        AppDriver.waitFor(() -> "07".equals(pages.volets.get("storeup_hour")) && shown(shutters) && switchOf(row(shutters, 0)).isChecked());
        assertEquals("1,2,3,4,5", pages.volets.get("day"));
        // Switching off and on again leaves a single row, with no duplicate.
        assertEquals(1, rowCount(shutters));

        // The simulation runs only while the alarm is off.
        Spinner when = tab.getView().findViewById(R.id.fragment_add_scenario_spinner_progammation);
        // The spinner is set only once its listener is attached, so the selection is actually
        // sent.
        AppDriver.waitFor(() -> when.getOnItemSelectedListener() != null);
        when.setSelection(3);
        // Selection index 3 must reach the central as progactopt "3" and also be saved in the
        // stored shutter scenario.
        AppDriver.waitFor(() -> "3".equals(pages.progactopt)
                && "3".equals(HelperAlarmPreference.getScenarioVoletsSelected(centrale).getProgactopt()));
        // Changing the option does not touch the shutter times on the central.
        assertEquals("07", pages.volets.get("storeup_hour"));
    }

    @Test
    public void alarmProgrammingListsAndSwitchesTheSchedule() {
        // Seeds two activations, 08:30 on groups A,B,C and 22:00 on group A, on weekdays. A
        // delaypresig of "30" is shown in the row as "30 secondes".
        pages.alarme.put("1stautoon_hour", "08");
        pages.alarme.put("1stautoon_min", "30");
        pages.alarme.put("1stgroup", "A,B,C");
        pages.alarme.put("2ndautoon_hour", "22");
        pages.alarme.put("2ndautoon_min", "00");
        pages.alarme.put("2ndgroup", "A");
        pages.alarme.put("day", "1,2,3,4,5");
        pages.alarme.put("delaypresig", "30");
        ActivityCentrale centrale = AppDriver.login("1234");
        // Drawer entry 5 is the alarm list itself, so rows are read from it directly rather than
        // from a child.
        Fragment list = AppDriver.select(centrale, 5);
        assertTrue(list instanceof FragmentAlarmList);

        List<String> texts = AppDriver.texts(row(list, 0));
        assertEquals("PROGRAMMATION", texts.get(0));
        assertTrue(texts.contains("à 08:30") && texts.contains("à 22:00") && texts.contains("30 secondes"));
        assertTrue(switchOf(row(list, 0)).isChecked());

        switchOf(row(list, 0)).performClick();
        // Switching off zeroes 1stautoon_hour and drops 1stgroup, just as the shutter schedule
        // loses its days.
        AppDriver.waitFor(() -> "00".equals(pages.alarme.get("1stautoon_hour")) && shown(list) && !switchOf(row(list, 0)).isChecked());
        assertNull(pages.alarme.get("1stgroup"));

        switchOf(row(list, 0)).performClick();
        AppDriver.waitFor(() -> "08".equals(pages.alarme.get("1stautoon_hour")) && shown(list) && switchOf(row(list, 0)).isChecked());
        // Switching on restores the groups of both activations and the days.
        assertEquals("A,B,C", pages.alarme.get("1stgroup"));
        assertEquals("A", pages.alarme.get("2ndgroup"));
        assertEquals("1,2,3,4,5", pages.alarme.get("day"));
    }

    @Test
    public void aLightScenarioIsCreatedThenEdited() {
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment tab = AppDriver.select(centrale, 4);
        ((TabLayout) tab.getView().findViewById(R.id.fragment_simulation_tab_tablayout)).getTabAt(1).select();
        Fragment lights = child(tab, FragmentLightingList.class);
        AppDriver.waitFor(() -> emptyListShown(lights));

        editInForm(centrale, lights.getView().findViewById(R.id.fragment_simulation_add_scenario), form -> {
            type(form, R.id.fragment_add_scenario_edittext_nom_scenario, "Soir");
            // The Friday and Saturday boxes are what the central later receives as day "5,6".
            form.findViewById(R.id.fragment_add_scenario_checkbox_vendredi).performClick();
            form.findViewById(R.id.fragment_add_scenario_checkbox_samedi).performClick();
            // Sets the first lights-on time to 19:00 and the first lights-off time to 23:30.
            pickTime(form, R.id.fragment_add_scenario_lumiere_textview_hour_allumee_1, 19, 0);
            pickTime(form, R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_1, 23, 30);
            type(form, R.id.fragment_add_scenario_edittext_retard_aleatoire, "10");
        });
        List<String> texts = AppDriver.texts(row(lights, 0));
        // The typed name "Soir" is shown as "SOIR".
        assertEquals("SOIR", texts.get(0));
        assertTrue(texts.contains("à 19:00") && texts.contains("à 23:30"));
        assertTrue(switchOf(row(lights, 0)).isChecked());
        assertEquals("19", pages.lumiere.get("1stlighton_hour"));
        assertEquals("5,6", pages.lumiere.get("day"));
        assertEquals("10", pages.lumiere.get("delaysimul"));

        // Editing keeps the scenario, with its new time, and the central holds it.
        editInForm(centrale, row(lights, 0), form -> {
            assertEquals("Soir", ((EditText) form.findViewById(R.id.fragment_add_scenario_edittext_nom_scenario)).getText().toString());
            pickTime(form, R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_1, 23, 45);
        });
        // Only the off time changes, so the wait is for "à 23:45" to appear in the row.
        AppDriver.waitFor(() -> AppDriver.texts(row(lights, 0)).contains("à 23:45"));
        // Editing replaces the scenario instead of adding one: there is one row and one stored
        // light scenario.
        assertEquals(1, rowCount(lights));
        assertEquals(1, HelperAlarmPreference.getScenariosLumiere(centrale).size());
        // The new minute reaches the central and the days are kept.
        assertEquals("45", pages.lumiere.get("1stlightoff_min"));
        assertEquals("5,6", pages.lumiere.get("day"));
    }

    @Test
    public void theFormRefusesAScenarioWithoutName() {
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment shutters = child(AppDriver.select(centrale, 4), FragmentShutterList.class);
        AppDriver.waitFor(() -> emptyListShown(shutters));
        ActivityNouveauScenario form = openForm(centrale, shutters.getView().findViewById(R.id.fragment_simulation_add_scenario));

        // A time is set but no name is typed.
        pickTime(form, R.id.fragment_add_scenario_volets_textview_hour_montee, 7, 30);
        form.findViewById(R.id.fragment_add_scenario_button_add).performClick();
        AppDriver.idle();

        // Saving is refused with the name error toast and the form stays open. storeup_hour still
        // reads "00", the value of a schedule that does nothing.
        assertEquals(form.getString(R.string.simulation_nom_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("00", pages.volets.get("storeup_hour"));
    }

    @Test
    public void theFormRefusesADelayTooLongForTheCentral() {
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment shutters = child(AppDriver.select(centrale, 4), FragmentShutterList.class);
        AppDriver.waitFor(() -> emptyListShown(shutters));
        ActivityNouveauScenario form = openForm(centrale, shutters.getView().findViewById(R.id.fragment_simulation_add_scenario));

        type(form, R.id.fragment_add_scenario_edittext_nom_scenario, "Matin");
        form.findViewById(R.id.fragment_add_scenario_checkbox_lundi).performClick();
        pickTime(form, R.id.fragment_add_scenario_volets_textview_hour_montee, 7, 30);
        // Eleven digits are more than Integer.MAX_VALUE (2147483647). Name, day and time are all
        // valid here, so only the delay is left to cause the refusal.
        type(form, R.id.fragment_add_scenario_edittext_retard_aleatoire, "99999999999");
        form.findViewById(R.id.fragment_add_scenario_button_add).performClick();
        AppDriver.idle();

        assertEquals(form.getString(R.string.simulation_retard_aleatoire_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("00", pages.volets.get("storeup_hour"));
    }

    @Test
    public void anInactiveScenarioIsRemovedButNotTheActiveOne() {
        holdShutterSchedule();
        ActivityCentrale centrale = AppDriver.login("1234");
        Fragment shutters = child(AppDriver.select(centrale, 4), FragmentShutterList.class);

        // The active scenario stays.
        row(shutters, 0).performLongClick();
        AppDriver.idle();
        DialogFragment remove = (DialogFragment) shutters.getChildFragmentManager().findFragmentByTag("dialog_remove_scenario");
        remove.getDialog().findViewById(R.id.dialog_remove_button_supprimer).performClick();
        AppDriver.idle();
        // A switched-on scenario is kept: confirming shows the active-scenario error toast and the
        // row stays.
        assertEquals(centrale.getString(R.string.simulation_remove_simulation_error_active), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowCount(shutters));

        // Switched off, it can go.
        switchOf(row(shutters, 0)).performClick();
        AppDriver.waitFor(() -> "00".equals(pages.volets.get("storeup_hour")) && shown(shutters) && !switchOf(row(shutters, 0)).isChecked());
        row(shutters, 0).performLongClick();
        AppDriver.idle();
        remove = (DialogFragment) shutters.getChildFragmentManager().findFragmentByTag("dialog_remove_scenario");
        // The dialog names the scenario it will remove, formatted with "Volets".
        assertTrue(AppDriver.texts(remove.getDialog().getWindow().getDecorView()).contains(
                centrale.getString(R.string.simulation_remove_simulation, "Volets")));
        remove.getDialog().findViewById(R.id.dialog_remove_button_supprimer).performClick();
        // Once switched off, confirming empties both the list and the shutter scenarios stored by
        // the app.
        AppDriver.waitFor(() -> emptyListShown(shutters));
        assertTrue(HelperAlarmPreference.getScenariosVolets(centrale).isEmpty());
    }

    @Test
    public void demoModeShowsTheScenariosOfTheAssets() {
        // Demo mode is entered without logging in, so nothing in pages is seeded.
        ActivityCentrale centrale = AppDriver.demo();

        Fragment tab = AppDriver.select(centrale, 4);
        List<String> shutter = AppDriver.texts(row(child(tab, FragmentShutterList.class), 0));
        assertTrue(shutter.contains("VOLETS") && shutter.contains("à 07:30") && shutter.contains("à 21:00"));
        List<String> light = AppDriver.texts(row(child(tab, FragmentLightingList.class), 0));
        // The lighting title keeps its accent in capitals, "LUMIÈRES".
        assertTrue(light.contains("LUMIÈRES") && light.contains("à 19:00"));

        List<String> alarm = AppDriver.texts(row(AppDriver.select(centrale, 5), 0));
        assertTrue(alarm.contains("PROGRAMMATION") && alarm.contains("à 08:30") && alarm.contains("30 secondes"));
    }
}
