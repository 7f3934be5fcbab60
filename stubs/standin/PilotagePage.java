/*
 * Stand-in for the central's control page, u_pilotage.htm (part of the stand-in central, see CentraleServer). It
 * shows the zones A, B and C (kept in the central's status map, zone0..zone2, so that status.xml agrees), the
 * system faults, the shutters and the lights, and it carries out the command button posted with it
 * ("hidden=hidden&<button name>=<button value>"): arming a zone or the whole house, disarming the house, shutters
 * up, stop or down, lights on or off. Each command is written to the journal. Like an alarm central, it refuses to
 * arm while an opening (door or window, status defaut2) is open, and it refuses a button it does not show: the
 * central then answers with its error page.
 * Page layout read by the app: #groupa/#groupb/#groupc hold an element of class "alarmon" when the zone is armed;
 * #groupdrive holds the buttons of classes emptydark (zones A, B, C), longemptydark (house on) and fatemptydark
 * (house off); #shutterdrive the buttons shutterdowndark, shutterstopdark, shutterupdark; #lightdrive two buttons
 * roundemptydark (on, off); paragraphs of class pbattery_ok, pcom_ok, ... give the system state.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PilotagePage implements CentraleServer.Page {

    public static final String NAME = "u_pilotage.htm";

    private static final String[] ZONES = {"A", "B", "C"};

    private final JournalPage journal;
    /** "up", "down" or "stop": the last command the shutters were given. */
    private String shutters = "stop";
    private boolean lightsOn;

    private PilotagePage(JournalPage journal) {
        this.journal = journal;
    }

    public static PilotagePage register(CentraleServer central, JournalPage journal) {
        PilotagePage page = new PilotagePage(journal);
        central.page(NAME, page);
        return page;
    }

    public synchronized String getShutters() {
        return shutters;
    }

    public synchronized boolean isLightsOn() {
        return lightsOn;
    }

    /** The buttons of the page: name to value. */
    private static final Map<String, String> BUTTONS = new LinkedHashMap<>();

    static {
        for (String zone : ZONES) {
            BUTTONS.put("btn_group" + zone.toLowerCase(), zone);
        }
        BUTTONS.put("btn_allon", "Marche totale");
        BUTTONS.put("btn_alloff", "Arrêt total");
        BUTTONS.put("btn_shutterdown", "Descendre");
        BUTTONS.put("btn_shutterstop", "Stop");
        BUTTONS.put("btn_shutterup", "Monter");
        BUTTONS.put("btn_lighton", "Allumer");
        BUTTONS.put("btn_lightoff", "Eteindre");
    }

    private static String button(String type, String name) {
        return "<input type=\"submit\" class=\"" + type + "\" name=\"" + name + "\" value=\"" + BUTTONS.get(name) + "\"/>";
    }

    private static String fault(Map<String, String> status, String key, String okClass, String faultClass, String okText, String faultText) {
        boolean ok = "ok".equals(status.get(key));
        return "<p class=\"" + (ok ? okClass : faultClass) + "\">" + (ok ? okText : faultText) + "</p>";
    }

    @Override
    public synchronized String get(CentraleServer central) {
        Map<String, String> status = central.status;
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>Pilotage</title></head><body>\n"
                + "<form method=\"post\" action=\"" + NAME + "\"><input type=\"hidden\" name=\"hidden\" value=\"hidden\"/>\n");
        page.append("<div id=\"systemstate\">")
                .append(fault(status, "defaut0", "pbattery_ok", "pbattery_nok", "Piles OK", "Piles faibles"))
                .append(fault(status, "defaut1", "pcom_ok", "pcom_nok", "Liaison radio OK", "Défaut de liaison radio"))
                .append(fault(status, "defaut2", "pdoor_ok", "pdoor_nok", "Ouvrants fermés", "Ouvrant ouvert"))
                .append(fault(status, "defaut3", "phouse_ok", "phouse_nok", "Pas d'alarme", "Alarme déclenchée"))
                .append(fault(status, "defaut4", "pbox_ok", "pbox_nok", "Boîtier fermé", "Boîtier ouvert"))
                .append(fault(status, "gsm", "pgsm_ok", "pgsm_missing", "GSM présent", "GSM absent"))
                .append(fault(status, "camera", "pcam_serv_on", "pcam_serv_off", "Service caméra actif", "Service caméra arrêté"))
                .append("</div>\n");
        for (int i = 0; i < ZONES.length; i++) {
            boolean on = "on".equals(status.get("zone" + i));
            page.append("<div id=\"group").append(ZONES[i].toLowerCase()).append("\"><span class=\"")
                    .append(on ? "alarmon" : "alarmoff").append("\">Zone ").append(ZONES[i]).append(on ? " en marche" : " à l'arrêt")
                    .append("</span></div>\n");
        }
        page.append("<div id=\"groupdrive\">");
        for (String zone : ZONES) {
            page.append(button("emptydark", "btn_group" + zone.toLowerCase()));
        }
        page.append(button("longemptydark", "btn_allon")).append(button("fatemptydark", "btn_alloff")).append("</div>\n");
        page.append("<div id=\"shutterdrive\"><span class=\"shutterstate\">Volets : ").append(shutters).append("</span>")
                .append(button("shutterdowndark", "btn_shutterdown")).append(button("shutterstopdark", "btn_shutterstop"))
                .append(button("shutterupdark", "btn_shutterup")).append("</div>\n");
        page.append("<div id=\"lightdrive\"><span class=\"lightstate\">Lumières : ").append(lightsOn ? "allumées" : "éteintes")
                .append("</span>").append(button("roundemptydark", "btn_lighton")).append(button("roundemptydark", "btn_lightoff"))
                .append("</div>\n</form></body></html>\n");
        return page.toString();
    }

    @Override
    public synchronized String post(CentraleServer central, Map<String, String> form) {
        Map<String, String> status = central.status;
        String command = null;
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (field.getValue().equals(BUTTONS.get(field.getKey()))) {
                command = field.getKey();
            }
        }
        if (command == null) {
            return null;
        }
        boolean arming = command.startsWith("btn_group") || command.equals("btn_allon");
        if (arming && !"ok".equals(status.get("defaut2"))) {
            return null;
        }
        if (command.startsWith("btn_group")) {
            int zone = command.charAt(command.length() - 1) - 'a';
            status.put("zone" + zone, "on");
            journal.add("Mise en marche", "Zone " + ZONES[zone], "Web");
        } else if (command.equals("btn_allon") || command.equals("btn_alloff")) {
            boolean on = command.equals("btn_allon");
            for (int i = 0; i < ZONES.length; i++) {
                status.put("zone" + i, on ? "on" : "off");
            }
            journal.add(on ? "Mise en marche totale" : "Arrêt total", "Maison", "Web");
        } else if (command.startsWith("btn_shutter")) {
            shutters = command.substring("btn_shutter".length());
            journal.add("Commande volets " + BUTTONS.get(command).toLowerCase(), "Volets", "Web");
        } else {
            lightsOn = command.equals("btn_lighton");
            journal.add(lightsOn ? "Lumières allumées" : "Lumières éteintes", "Lumières", "Web");
        }
        return get(central);
    }
}
