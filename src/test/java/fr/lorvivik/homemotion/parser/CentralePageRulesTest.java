/*
 * Feeds small hand-written pages and XML strings to the app's parsers and checks the models they
 * return. HTML goes in as UTF-8 bytes through page(), together with the URL the page would come
 * from. DriveParser, ItemListParser, EventPageParser and the parser that ParserFactory picks for
 * error.htm are all called through parse(InputStream, url). XmlStatusParser is used both that way
 * and through its static parseString.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DataElement;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataJournal;
import fr.lorvivik.homemotion.model.DataPilotage;
import fr.lorvivik.homemotion.model.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules by which the app reads the central's pages: armed zones, faults, an empty journal.
 */
@RunWith(RobolectricTestRunner.class)
public class CentralePageRulesTest {

    private static InputStream page(String html) {
        // With UTF-8 the é of "Centrale occupée" is sent as two bytes, and the error test compares
        // the parsed text back with the accent.
        return new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aZoneIsArmedWhenItsGroupHoldsAnAlarmOnMark() {
        // Group a holds an alarmon span, group b an alarmoff span and group c nothing, so only
        // zone A reads as armed. The groupdrive inputs give the command names and values.
        DataPilotage pilotage = (DataPilotage) new DriveParser().parse(page("<html><body><form>"
                + "<div id=\"groupa\"><span class=\"alarmon\">A</span></div>"
                + "<div id=\"groupb\"><span class=\"alarmoff\">B</span></div>"
                + "<div id=\"groupc\"></div>"
                + "<div id=\"groupdrive\"><input class=\"emptydark\" name=\"za\" value=\"A\"/><input class=\"emptydark\" name=\"zb\" value=\"B\"/>"
                + "<input class=\"emptydark\" name=\"zc\" value=\"C\"/><input class=\"longemptydark\" name=\"on\" value=\"Marche\"/>"
                + "<input class=\"fatemptydark\" name=\"off\" value=\"Arret\"/></div>"
                + "<div id=\"shutterdrive\"></div><div id=\"lightdrive\"></div>"
                + "</form></body></html>"), "http://central/fr/u_pilotage.htm");

        assertTrue(pilotage.getState().zoneAOn);
        assertFalse(pilotage.getState().zoneBOn);
        assertFalse(pilotage.getState().zoneCOn);
        // The commands: zone A's button, then the house on and off.
        assertEquals("za", pilotage.getState().zoneAName);
        assertEquals("A", pilotage.getState().zoneAValue);
        assertEquals("on", pilotage.getState().houseOnName);
        assertEquals("off", pilotage.getState().houseOffName);
    }

    @Test
    public void anElementCountsTheFaultsItReports() {
        // Each script array holds one entry per element, index 0 then index 1, and the form's
        // inputs carry the clearing commands.
        DataElement list = (DataElement) new ItemListParser().parse(page("<html><body>"
                + "<form><input name=\"clrbatt\" value=\"Effacer\"/><input name=\"clrcom\" value=\"Effacer\"/>"
                + "<input name=\"clralarm\" value=\"Effacer\"/></form>"
                + "<div id=\"itemlist\"><script type=\"text/javascript\">"
                + "var a = [\"typedm\",\"typedo\"];var b = [\"DM\",\"DO\"];var c = [\"active\",\"paused\"];var d = [\"Salon\",\"Porte\"];"
                + "var e = [\"DM\",\"DO\"];var f = [\"itembattnok\",\"itembattok\"];var g = [\"itemboxok\",\"itemboxok\"];"
                + "var h = [\"itemhouseok\",\"itemhouseok\"];var k = [\"itemcomnok\",\"itemcomok\"];var l = [\"itemdoorok\",\"itemdoorok\"];"
                + "var m = [\"A\",\"B\"];var i = 0;</script></div></body></html>"), "http://central/fr/u_listelmt.htm");

        // Element 0 has itembattnok and itemcomnok, two entries ending in nok, so it counts 2.
        // Element 1 has none.
        assertEquals(2, list.elements.get(0).countFaults());
        assertEquals(0, list.elements.get(1).countFaults());
        // Element 1's "paused" entry makes it paused.
        assertTrue(list.elements.get(1).isPaused());
        // The form's inputs, in page order, are the battery, radio-link and alarm clearing commands.
        assertEquals("clrbatt", list.clearBatteryName);
        assertEquals("clrcom", list.clearLinkName);
        assertEquals("clralarm", list.clearAlarmName);
    }

    @Test
    public void aStatusFaultIsAnyValueButOk() {
        // The two responses differ only in defaut0, which is "nok" in faulty and "ok" in sound.
        DeviceStatus faulty = XmlStatusParser.parseString("<response>\n<zone0>off</zone0>\n<defaut0>nok</defaut0>\n<defaut1>ok</defaut1>\n"
                + "<defaut2>ok</defaut2>\n<defaut3>ok</defaut3>\n<defaut4>ok</defaut4>\n<recgsm>3</recgsm>\n<camera>ok</camera>\n</response>");
        DeviceStatus sound = XmlStatusParser.parseString("<response>\n<zone0>off</zone0>\n<defaut0>ok</defaut0>\n<defaut1>ok</defaut1>\n"
                + "<defaut2>ok</defaut2>\n<defaut3>ok</defaut3>\n<defaut4>ok</defaut4>\n<recgsm>3</recgsm>\n<camera>ok</camera>\n</response>");

        // id holds the value of zone0.
        assertEquals("off", faulty.id);

        // One "nok" among defaut0 to defaut4 is enough to make isOk false.
        assertFalse(faulty.isOk());
        assertTrue(sound.isOk());
    }

    @Test
    public void aCompactStatusGivesEveryZone() {
        String xml = "<response><zone0>on</zone0><zone1>off</zone1><zone2>on</zone2></response>";
        // Parsed from a stream with an empty URL, to compare with parseString on the same text.
        DeviceStatus read = (DeviceStatus) new XmlStatusParser().parse(page(xml), "");
        DeviceStatus demo = XmlStatusParser.parseString(xml);

        // The first zone follows the root's start tag directly.
        assertEquals("on", read.id);
        // zone1 and zone2 land in name and address, so on, off and on fill id, name and address in
        // order.
        assertEquals("off", read.name);
        assertEquals("on", read.address);
        assertEquals("on", demo.id);
    }

    @Test
    public void anErrorPageWithoutCodeIsNoExpiredSession() {
        // ParserFactory chooses the parser from the URL; null is passed as its second argument.
        DataError error = (DataError) ParserFactory.create("http://central/fr/error.htm", null).parse(page(
                "<html><body><div id=\"infobox\">Centrale occupée</div></body></html>"), "http://central/fr/error.htm");

        // The infobox text becomes the error text. It carries no code, so hasCode0902 is false.
        assertEquals("Centrale occupée", error.getTextError());
        assertFalse(error.hasCode0902());
    }

    @Test
    public void anEmptyJournalGivesNoEntries() {
        // Every script array is empty.
        DataJournal journal = (DataJournal) new EventPageParser().parse(page("<html><body><table class=\"event\"><tr><td>"
                + "<script type=\"text/javascript\">var d = [];var t = [];var l = [];var p = [];var c = [];var i = 0;</script>"
                + "</td></tr></table></body></html>"), "http://central/fr/journal.htm");

        // An empty journal yields an empty list of entries, not null.
        assertNotNull(journal.entries);
        assertTrue(journal.entries.isEmpty());
    }
}
