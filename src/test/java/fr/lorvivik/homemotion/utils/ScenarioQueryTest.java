/*
 * Builds a scenario page of the central in memory as a bare HTML form, reads it with the shutter
 * or alarm scenario parser, then checks that ApiUrls rebuilds the post query from the parsed
 * object. Fields must come back in the page's order as name=value pairs joined by &. Only checked
 * boxes and the selected option are posted, and the save button always comes last. The Robolectric
 * runner lets the parsers run on the JVM.
 */
package fr.lorvivik.homemotion.utils;

import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioDay;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.parser.AlarmScenarioParser;
import fr.lorvivik.homemotion.parser.VoletScenarioParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * What a scenario page of the central reads as, and the query that posts it back: the app sends a schedule as it
 * read it, so the days and hours must come back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenarioQueryTest {

    /**
     * The save button's name=value pair closes each expected query.
     */
    private static final String SAVE = "<input type=\"submit\" class=\"arrowdark\" name=\"btn_save\" value=\"Sauvegarder\"/>";

    private static String input(String name, String value) {
        return "<input type=\"text\" class=\"nsskinnedtextinput\" name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    /**
     * The checked attribute is added only when checked is true, so an unchecked box gives a field
     * that the query leaves out.
     */
    private static String box(String name, String value, boolean checked) {
        return "<input type=\"checkbox\" name=\"" + name + "\" value=\"" + value + "\"" + (checked ? " checked" : "") + "/>";
    }

    /**
     * The page is encoded as UTF-8 because an option label holds a non-ASCII letter.
     */
    private static InputStream page(String form) {
        return new ByteArrayInputStream(("<html><body><form method=\"post\">" + form + "</form></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theShutterPagesCheckedDaysAndHoursAreWhatItsQueryPosts() {
        // Only days 1, 3 and 7 are checked, so the query should post day=1&day=3&day=7 and nothing
        // for 2, 4, 5 or 6.
        String days = box("day", "1", true) + box("day", "2", false) + box("day", "3", true) + box("day", "4", false)
                + box("day", "5", false) + box("day", "6", false) + box("day", "7", true);
        // Option 2 is marked selected, so progactopt=2 is expected rather than the first option's
        // 0.
        DataScenarioVolets volets = (DataScenarioVolets) new VoletScenarioParser().parse(page(
                input("storeup_hour", "07") + input("storeup_min", "30") + input("storedown_hour", "21")
                        + input("storedown_min", "05") + days + input("delaysimul", "10")
                        + "<select name=\"progactopt\"><option value=\"0\">Par défaut</option><option value=\"2\" selected>En marche</option></select>"
                        + SAVE), "");

        assertEquals("storeup_hour=07&storeup_min=30&storedown_hour=21&storedown_min=05&day=1&day=3&day=7"
                + "&delaysimul=10&progactopt=2&btn_save=Sauvegarder", ApiUrls.shutterQuery(volets));
    }

    @Test
    public void anAlarmScheduleOnNoDayPostsItsZonesAndNoDay() {
        // All seven day boxes are unchecked.
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            days.append(box("day", Integer.toString(day), false));
        }
        DataScenarioAlarme alarme = (DataScenarioAlarme) new AlarmScenarioParser().parse(page(
                input("1stautoon_hour", "08") + input("1stautoon_min", "30")
                        + box("1stgroup", "A", true) + box("1stgroup", "B", false) + box("1stgroup", "C", true)
                        + input("2ndautoon_hour", "22") + input("2ndautoon_min", "00")
                        + box("2ndgroup", "A", false) + box("2ndgroup", "B", true) + box("2ndgroup", "C", false)
                        + days + input("delaypresig", "30") + SAVE), "");

        // The parser still keeps one entry per day box, so all seven days are read even though
        // none is checked.
        assertEquals(7, alarme.getDays().size());
        for (DataScenarioDay day : alarme.getDays()) {
            assertFalse(day.isChecked());
        }
        // Zones A and C of the first schedule and B of the second are posted, and no day= appears
        // at all.
        assertEquals("1stautoon_hour=08&1stautoon_min=30&1stgroup=A&1stgroup=C&2ndautoon_hour=22&2ndautoon_min=00"
                + "&2ndgroup=B&delaypresig=30&btn_save=Sauvegarder", ApiUrls.alarmQuery(alarme));
    }
}
