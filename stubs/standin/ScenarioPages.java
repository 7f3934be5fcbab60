/*
 * Stand-in for the central's scenario pages (part of the stand-in central, see CentraleServer): u_regvol.htm (presence
 * simulation of the shutters), u_reglum.htm (presence simulation of the lights) and regalm.htm (alarm time
 * programming). The central holds one schedule per page. Each page is that schedule's form: text inputs of class
 * "nsskinnedtextinput" for the times (hour then minute) and the delay, in the order the app's ScenarioParser
 * subclasses read them, checkboxes named "day" (values 1 Monday to 7 Sunday) checked for the days it runs, for the
 * alarm checkboxes named "1stgroup" and "2ndgroup" (A, B, C) checked for the zones each time turns on, for the
 * simulation pages the select "progactopt" (when the simulation runs, shared by shutters and lights), and the save
 * button of class "arrowdark". A post of the form (as ApiUrls' shutterQuery, lightQuery and alarmQuery write it)
 * replaces the schedule held, so the next read shows it; the page held after the post is the answer. A form with a
 * value out of range or without the save button is refused with the central's error page. A schedule whose times are
 * all equal does nothing: that is how the app switches one off.
 */
package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScenarioPages {

    public static final String VOLETS = "u_regvol.htm";
    public static final String LUMIERE = "u_reglum.htm";
    public static final String ALARME = "regalm.htm";
    public static final String DAY = "day";
    public static final String PROGACTOPT = "progactopt";
    private static final List<String> DAYS = Arrays.asList("1", "2", "3", "4", "5", "6", "7");
    private static final String[] DAY_LABELS = {"Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim"};
    private static final List<String> ZONES = Arrays.asList("A", "B", "C");
    private static final List<String> PROGRAMMATIONS = Arrays.asList("0", "1", "2", "3");
    private static final String[] PROGRAMMATION_LABELS = {"Par défaut", "En marche totale", "En marche partielle ou totale", "Hors alarme"};
    private static final String SAVE_NAME = "btn_save";
    private static final String SAVE_VALUE = "Sauvegarder";

    /** The shutter schedule held: the form's names and values; "day" holds the checked days joined by commas. */
    public final Map<String, String> volets = new LinkedHashMap<>();
    /** The light schedule held, as {@link #volets}. */
    public final Map<String, String> lumiere = new LinkedHashMap<>();
    /** The alarm schedule held, as {@link #volets}; "1stgroup" and "2ndgroup" hold the checked zones joined by commas. */
    public final Map<String, String> alarme = new LinkedHashMap<>();
    /** When the presence simulation runs: "0" default, "1" alarm fully on, "2" partly or fully on, "3" alarm off. */
    public String progactopt = "0";

    private ScenarioPages() {
    }

    public static ScenarioPages register(CentraleServer central) {
        ScenarioPages pages = new ScenarioPages();
        central.page(VOLETS, pages.new Form(pages.volets, "Simulation de présence : volets", "delaysimul", 59, true,
                new String[]{"Montée", "storeup_hour", "storeup_min"},
                new String[]{"Descente", "storedown_hour", "storedown_min"}));
        central.page(LUMIERE, pages.new Form(pages.lumiere, "Simulation de présence : lumières", "delaysimul", 59, true,
                new String[]{"Allumage 1", "1stlighton_hour", "1stlighton_min"},
                new String[]{"Extinction 1", "1stlightoff_hour", "1stlightoff_min"},
                new String[]{"Allumage 2", "2ndlighton_hour", "2ndlighton_min"},
                new String[]{"Extinction 2", "2ndlightoff_hour", "2ndlightoff_min"}));
        central.page(ALARME, pages.new Form(pages.alarme, "Programmation horaire", "delaypresig", 120, false,
                new String[]{"Mise en route 1", "1stautoon_hour", "1stautoon_min", "1stgroup"},
                new String[]{"Mise en route 2", "2ndautoon_hour", "2ndautoon_min", "2ndgroup"}));
        return pages;
    }

    /** One page: the schedule it holds and its form. Each time is {label, hour name, minute name[, zones name]}. */
    private final class Form implements CentraleServer.Page {
        private final Map<String, String> held;
        private final String title;
        private final String delayName;
        private final int delayMax;
        private final boolean simulation;
        private final String[][] times;

        Form(Map<String, String> held, String title, String delayName, int delayMax, boolean simulation, String[]... times) {
            this.held = held;
            this.title = title;
            this.delayName = delayName;
            this.delayMax = delayMax;
            this.simulation = simulation;
            this.times = times;
            // A new central holds a schedule that does nothing: every time at 00:00, no day, no zone.
            for (String[] time : times) {
                held.put(time[1], "00");
                held.put(time[2], "00");
            }
            held.put(delayName, "0");
        }

        @Override
        public String get(CentraleServer central) {
            synchronized (ScenarioPages.this) {
                return page();
            }
        }

        @Override
        public String post(CentraleServer central, Map<String, String> form) {
            synchronized (ScenarioPages.this) {
                Map<String, String> posted = new LinkedHashMap<>();
                if (!SAVE_VALUE.equals(form.get(SAVE_NAME))) {
                    return null;
                }
                for (String[] time : times) {
                    if (!number(form.get(time[1]), 23) || !number(form.get(time[2]), 59)) {
                        return null;
                    }
                    posted.put(time[1], String.format("%02d", Integer.parseInt(form.get(time[1]))));
                    posted.put(time[2], String.format("%02d", Integer.parseInt(form.get(time[2]))));
                    if (time.length > 3 && !checked(posted, form, time[3], ZONES)) {
                        return null;
                    }
                }
                if (!number(form.get(delayName), delayMax) || !checked(posted, form, DAY, DAYS)) {
                    return null;
                }
                posted.put(delayName, Integer.toString(Integer.parseInt(form.get(delayName))));
                String programmation = form.get(PROGACTOPT);
                if (simulation && programmation != null) {
                    if (!PROGRAMMATIONS.contains(programmation)) {
                        return null;
                    }
                    progactopt = programmation;
                }
                held.clear();
                held.putAll(posted);
                return page();
            }
        }

        /** Copies the checkboxes of the form named name into posted; false when one has a value the page lacks. */
        private boolean checked(Map<String, String> posted, Map<String, String> form, String name, List<String> values) {
            String value = form.get(name);
            if (value != null) {
                for (String one : value.split(",")) {
                    if (!values.contains(one)) {
                        return false;
                    }
                }
                posted.put(name, value);
            }
            return true;
        }

        private boolean number(String value, int max) {
            return value != null && value.matches("[0-9]{1,3}") && Integer.parseInt(value) <= max;
        }

        private String page() {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>").append(title)
                    .append("</title></head><body>\n<form method=\"post\"><table>\n");
            for (String[] time : times) {
                page.append("<tr><td>").append(time[0]).append("</td><td>")
                        .append(input(time[1])).append(" : ").append(input(time[2])).append("</td></tr>\n");
                if (time.length > 3) {
                    page.append("<tr><td>Zones</td><td>").append(checkboxes(time[3], ZONES, ZONES.toArray(new String[0]))).append("</td></tr>\n");
                }
            }
            page.append("<tr><td>Jours</td><td>").append(checkboxes(DAY, DAYS, DAY_LABELS)).append("</td></tr>\n");
            page.append("<tr><td>").append(simulation ? "Retard aléatoire (min)" : "Présignalisation (s)").append("</td><td>")
                    .append(input(delayName)).append("</td></tr>\n");
            if (simulation) {
                page.append("<tr><td>Programmation</td><td><select name=\"").append(PROGACTOPT).append("\">");
                for (int i = 0; i < PROGRAMMATIONS.size(); i++) {
                    page.append("<option value=\"").append(PROGRAMMATIONS.get(i)).append('"')
                            .append(PROGRAMMATIONS.get(i).equals(progactopt) ? " selected=\"selected\"" : "")
                            .append('>').append(PROGRAMMATION_LABELS[i]).append("</option>");
                }
                page.append("</select></td></tr>\n");
            }
            return page.append("<tr><td><input type=\"submit\" class=\"arrowdark\" name=\"").append(SAVE_NAME)
                    .append("\" value=\"").append(SAVE_VALUE).append("\"/></td></tr>\n</table></form></body></html>").toString();
        }

        private String input(String name) {
            return "<input type=\"text\" class=\"nsskinnedtextinput\" name=\"" + name + "\" value=\"" + held.get(name) + "\" size=\"3\"/>";
        }

        private String checkboxes(String name, List<String> values, String[] labels) {
            List<String> checked = held.containsKey(name) ? Arrays.asList(held.get(name).split(",")) : Collections.<String>emptyList();
            StringBuilder boxes = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                boxes.append("<input type=\"checkbox\" name=\"").append(name).append("\" value=\"").append(values.get(i)).append('"')
                        .append(checked.contains(values.get(i)) ? " checked=\"checked\"" : "").append("/>").append(labels[i]).append(' ');
            }
            return boxes.toString();
        }
    }
}
