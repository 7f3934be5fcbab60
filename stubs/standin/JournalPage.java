/*
 * Stand-in for the central's event journal, journal.htm (part of the stand-in central, see CentraleServer). It keeps
 * the events the central holds, newest first, and the other stand-in pages add an event for each action they carry
 * out. The page has the central's form: a table of class "event" whose script declares five arrays (date dd/MM/yyyy,
 * time HH:mm, event, place, code) before "var i = 0;", then writes the rows.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JournalPage implements CentraleServer.Page {

    public static final String NAME = "journal.htm";

    /** One event: date, time, label, place, code. */
    private final List<String[]> events = new ArrayList<>();

    public static JournalPage register(CentraleServer central) {
        JournalPage journal = new JournalPage();
        journal.add("Mise sous tension", "Centrale", "");
        central.page(NAME, journal);
        return journal;
    }

    /** Records an event that happens now. Texts must not hold ',', ';', '=' or '"', which the page's arrays can't carry. */
    public synchronized void add(String label, String place, String code) {
        Date now = new Date();
        events.add(0, new String[]{new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(now),
                new SimpleDateFormat("HH:mm", Locale.FRANCE).format(now), label, place, code});
    }

    /** @return the labels of the events held, newest first. */
    public synchronized List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (String[] event : events) {
            labels.add(event[2]);
        }
        return labels;
    }

    @Override
    public synchronized String get(CentraleServer central) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>Journal</title></head><body>\n"
                + "<table class=\"event\">\n<tr><th>Date</th><th>Heure</th><th>Evénement</th><th>Lieu</th><th>Code</th></tr>\n"
                + "<script type=\"text/javascript\">\n");
        CentraleServer.scriptArrays(page, new String[]{"evtdate", "evttime", "evtlabel", "evtplace", "evtcode"}, events);
        page.append("var i = 0;\n")
                .append("for (i = 0; i < evtdate.length; i++) {\n")
                .append("  document.write('<tr><td>' + evtdate[i] + '</td><td>' + evttime[i] + '</td><td>' + evtlabel[i]")
                .append(" + '</td><td>' + evtplace[i] + '</td><td>' + evtcode[i] + '</td></tr>');\n")
                .append("}\n</script>\n</table>\n</body></html>\n");
        return page.toString();
    }

    /** The journal has no form: a post reads it again. */
    @Override
    public String post(CentraleServer central, Map<String, String> form) {
        return get(central);
    }
}
