/*
 * Builds an alarm scenario from a settings page by reading form inputs by position. The first five
 * inputs whose class includes nsskinnedtextinput supply, in document order, the hour and minute of
 * HeureMiseSousAlarme1, the hour and minute of HeureMiseSousAlarme2, and the DelayPresig field.
 * Each is kept as the input's name and value pair. Two named input sets, 1stgroup and 2ndgroup,
 * each supply three choices A, B and C with their checked state. The inherited parseDays and
 * parseButton then run on the same page and result.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioAlarmeGroupe;
import fr.lorvivik.homemotion.model.DataScenarioHeure;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class AlarmScenarioParser extends ScenarioParser {

    @Override
    protected DataScenarioAlarme extract(Document doc) {

        DataScenarioAlarme dataScenarioAlarme = null;

        Elements es = doc.getElementsByClass("nsskinnedtextinput");

        // Fewer than five such inputs leaves the result null and skips every field below. With
        // five or more, only the first five are read, so inputs i0 to i4 map to hour1, min1,
        // hour2, min2 and the delay.
        if(es.size() >= 5) {

            dataScenarioAlarme = new DataScenarioAlarme();

            DataScenarioHeure heure = new DataScenarioHeure();
            heure.setHourName(es.get(0).attr("name"));
            heure.setHourValue(es.get(0).attr("value"));

            heure.setMinName(es.get(1).attr("name"));
            heure.setMinValue(es.get(1).attr("value"));

            dataScenarioAlarme.setHeureMiseSousAlarme1(heure);

            DataScenarioHeure heure2 = new DataScenarioHeure();
            heure2.setHourName(es.get(2).attr("name"));
            heure2.setHourValue(es.get(2).attr("value"));

            heure2.setMinName(es.get(3).attr("name"));
            heure2.setMinValue(es.get(3).attr("value"));

            dataScenarioAlarme.setHeureMiseSousAlarme2(heure2);

            dataScenarioAlarme.setNameDelayPresig(es.get(4).attr("name"));
            dataScenarioAlarme.setValueDelayPresig(es.get(4).attr("value"));

            Elements es1 = doc.getElementsByAttributeValue("name", "1stgroup");

            // The group is set only when at least three inputs carry this name. With two,
            // GroupeAlarme1 stays unset while the rest of the result is kept.
            if(es1.size() >= 3) {

                DataScenarioAlarmeGroupe dataScenarioAlarmeGroupe = new DataScenarioAlarmeGroupe();
                dataScenarioAlarmeGroupe.setGroupNameA(es1.get(0).attr("name"));
                dataScenarioAlarmeGroupe.setGroupValueA(es1.get(0).attr("value"));
                // Checked is true when this input itself, or an element inside it, carries a
                // checked attribute, whatever that attribute's value, such as a bare checked.
                dataScenarioAlarmeGroupe.setCheckedA(es1.get(0).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarmeGroupe.setGroupNameB(es1.get(1).attr("name"));
                dataScenarioAlarmeGroupe.setGroupValueB(es1.get(1).attr("value"));
                dataScenarioAlarmeGroupe.setCheckedB(es1.get(1).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarmeGroupe.setGroupNameC(es1.get(2).attr("name"));
                dataScenarioAlarmeGroupe.setGroupValueC(es1.get(2).attr("value"));
                dataScenarioAlarmeGroupe.setCheckedC(es1.get(2).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarme.setGroupeAlarme1(dataScenarioAlarmeGroupe);

            }

            Elements es2 = doc.getElementsByAttributeValue("name", "2ndgroup");

            if(es2.size() >= 3) {

                DataScenarioAlarmeGroupe dataScenarioAlarmeGroupe2 = new DataScenarioAlarmeGroupe();
                dataScenarioAlarmeGroupe2.setGroupNameA(es2.get(0).attr("name"));
                dataScenarioAlarmeGroupe2.setGroupValueA(es2.get(0).attr("value"));
                dataScenarioAlarmeGroupe2.setCheckedA(es2.get(0).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarmeGroupe2.setGroupNameB(es2.get(1).attr("name"));
                dataScenarioAlarmeGroupe2.setGroupValueB(es2.get(1).attr("value"));
                dataScenarioAlarmeGroupe2.setCheckedB(es2.get(1).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarmeGroupe2.setGroupNameC(es2.get(2).attr("name"));
                dataScenarioAlarmeGroupe2.setGroupValueC(es2.get(2).attr("value"));
                dataScenarioAlarmeGroupe2.setCheckedC(es2.get(2).getElementsByAttribute("checked").size() > 0);

                dataScenarioAlarme.setGroupeAlarme2(dataScenarioAlarmeGroupe2);
            }

        }

        // These run even when the result is still null from the size check above, so in that case
        // they receive the null.
        parseDays(dataScenarioAlarme, doc);
        parseButton(doc, dataScenarioAlarme);

        return dataScenarioAlarme;
    }
}
