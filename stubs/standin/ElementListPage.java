/*
 * Stand-in for the central's list of installed elements, u_listelmt.htm (part of the stand-in central, see
 * CentraleServer). It keeps each element with its fault states, and its form clears, for every element, the
 * battery faults, the radio-link faults or the alarm memory; the central's status map (defaut0, defaut1, defaut3)
 * follows, and the journal records the clearing.
 * Page layout read by the app: the first form holds exactly three inputs, the three clearing buttons (battery, radio
 * link, alarm memory, in that order); the script inside div#itemlist declares eleven arrays before "var i = 0;", in
 * this order: icon class, product label, state ("paused" or not), name, product code, battery, box, house, radio
 * link, opening, zones. Fault states are itembattnok, itemboxnok, itemhouseintrusion or itemhousedomestic,
 * itemcomnok, itemdoornok; the "ok" states end in "ok".
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElementListPage implements CentraleServer.Page {

    public static final String NAME = "u_listelmt.htm";
    public static final String CLEAR_BATTERY = "btn_clrbatt";
    public static final String CLEAR_LINK = "btn_clrcom";
    public static final String CLEAR_ALARM = "btn_clralarm";
    private static final String CLEAR_VALUE = "Effacer";

    /** Indexes of an element's fields, in the page's array order. */
    private static final int LABEL = 1, NAME_FIELD = 3, BATTERY = 5, BOX = 6, HOUSE = 7, LINK = 8, DOOR = 9;
    private static final String[] ARRAYS = {"itemicon", "itemlabel", "itemstate", "itemname", "itemcode", "itembatt",
            "itembox", "itemhouse", "itemcom", "itemdoor", "itemzone"};

    private final JournalPage journal;
    private final List<String[]> elements = new ArrayList<>();

    private ElementListPage(JournalPage journal) {
        this.journal = journal;
        install("typetrans", "Transmetteur", "TR", "");
        install("typedo", "Détecteur d'ouverture", "DO", "A");
        install("typedm", "Détecteur de mouvement", "DM", "A");
        install("typedovitre", "Détecteur d'ouverture baie", "DOV", "B");
        install("typesirenint", "Sirène intérieure", "SI", "ABC");
        install("typeremote4", "Télécommande 4 touches", "TC4", "");
        elements.get(1)[NAME_FIELD] = "Porte d'entrée";
        elements.get(2)[NAME_FIELD] = "Salon";
        elements.get(3)[NAME_FIELD] = "Baie vitrée";
    }

    public static ElementListPage register(CentraleServer central, JournalPage journal) {
        ElementListPage page = new ElementListPage(journal);
        central.page(NAME, page);
        return page;
    }

    /** Installs an element of the icon class (its type), product label, product code and zones, e.g. "AB". */
    public synchronized void install(String icon, String label, String code, String zones) {
        elements.add(new String[]{icon, label, "active", "", code, "itembattok", "itemboxok", "itemhouseok", "itemcomok",
                "itemdoorok", zones});
    }

    /**
     * An element of the given name or label reports a fault, e.g. "itembattnok", and the status map's summary of that
     * fault turns "nok".
     */
    public synchronized void fault(CentraleServer central, String element, String fault) {
        for (String[] item : elements) {
            if (element.equals(item[NAME_FIELD]) || element.equals(item[LABEL])) {
                if (fault.startsWith("itembatt")) {
                    item[BATTERY] = fault;
                    central.status.put("defaut0", "nok");
                } else if (fault.startsWith("itemcom")) {
                    item[LINK] = fault;
                    central.status.put("defaut1", "nok");
                } else if (fault.startsWith("itemdoor")) {
                    item[DOOR] = fault;
                    central.status.put("defaut2", "nok");
                } else if (fault.startsWith("itemhouse")) {
                    item[HOUSE] = fault;
                    central.status.put("defaut3", "nok");
                } else if (fault.startsWith("itembox")) {
                    item[BOX] = fault;
                    central.status.put("defaut4", "nok");
                }
            }
        }
    }

    @Override
    public synchronized String get(CentraleServer central) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>Eléments</title></head><body>\n"
                + "<form method=\"post\" action=\"" + NAME + "\">"
                + "<input type=\"submit\" name=\"" + CLEAR_BATTERY + "\" value=\"" + CLEAR_VALUE + "\"/>"
                + "<input type=\"submit\" name=\"" + CLEAR_LINK + "\" value=\"" + CLEAR_VALUE + "\"/>"
                + "<input type=\"submit\" name=\"" + CLEAR_ALARM + "\" value=\"" + CLEAR_VALUE + "\"/>"
                + "</form>\n<div id=\"itemlist\"><script type=\"text/javascript\">\n");
        CentraleServer.scriptArrays(page, ARRAYS, elements);
        page.append("var i = 0;\n")
                .append("for (i = 0; i < itemicon.length; i++) {\n")
                .append("  document.write('<p class=\"' + itembatt[i] + '\">' + itemname[i] + ' ' + itemlabel[i] + '</p>');\n")
                .append("}\n</script></div>\n</body></html>\n");
        return page.toString();
    }

    /** Clears one kind of fault on every element; any other post is refused. */
    @Override
    public synchronized String post(CentraleServer central, Map<String, String> form) {
        if (form.size() != 1 || !CLEAR_VALUE.equals(form.values().iterator().next())) {
            return null;
        }
        String button = form.keySet().iterator().next();
        int field;
        String ok;
        String summary;
        String event;
        if (button.equals(CLEAR_BATTERY)) {
            field = BATTERY;
            ok = "itembattok";
            summary = "defaut0";
            event = "Effacement des défauts piles";
        } else if (button.equals(CLEAR_LINK)) {
            field = LINK;
            ok = "itemcomok";
            summary = "defaut1";
            event = "Effacement des défauts liaison";
        } else if (button.equals(CLEAR_ALARM)) {
            field = HOUSE;
            ok = "itemhouseok";
            summary = "defaut3";
            event = "Effacement de la mémoire d'alarme";
        } else {
            return null;
        }
        for (String[] item : elements) {
            item[field] = ok;
        }
        central.status.put(summary, "ok");
        journal.add(event, "Eléments", "Web");
        return get(central);
    }
}
