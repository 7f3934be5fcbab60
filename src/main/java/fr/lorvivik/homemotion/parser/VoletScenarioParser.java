package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DataScenarioVolets;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Reads the page behind DataScenarioVolets from its nsskinnedtextinput fields, taken in document
 * order.
 */
public class VoletScenarioParser extends ScenarioParser {

    @Override
    protected DataScenarioVolets extract(final Document document) {
        DataScenarioVolets dataScenario;

        // Expected order is up hour, up minute, down hour, down minute, then the simulation delay
        // at index 4.
        final Elements allInputTextClass = document.getElementsByClass("nsskinnedtextinput");

        // With fewer than 5 inputs the result stays null. Any input after index 4 is ignored.
        if (allInputTextClass.size() >= 5) {
            dataScenario = new DataScenarioVolets();

            dataScenario.setStoreUpHourName(allInputTextClass.get(0).attr("name"));
            dataScenario.setStoreUpHourValue(allInputTextClass.get(0).attr("value"));

            dataScenario.setStoreUpMinName(allInputTextClass.get(1).attr("name"));
            dataScenario.setStoreUpMinValue(allInputTextClass.get(1).attr("value"));

            dataScenario.setStoreDownHourName(allInputTextClass.get(2).attr("name"));
            dataScenario.setStoreDownHourValue(allInputTextClass.get(2).attr("value"));

            dataScenario.setStoreDownMinName(allInputTextClass.get(3).attr("name"));
            dataScenario.setStoreDownMinValue(allInputTextClass.get(3).attr("value"));

            // On récupère le nom de l'item associé a la valeur du délay simul
            // pour le scénario volet
            dataScenario.setDelaySimulName(allInputTextClass.get(4).attr("name"));
            dataScenario.setDelaySimulValue(allInputTextClass.get(4).attr("value"));
        } else {
            // This null still goes through the three helpers below and is returned.
            dataScenario = null;
        }

        // On récupère les informations des jours / heures pour savoir si le
        // scénario est activé sur un de ces jours
        parseDays(dataScenario, document);

        // On récupère le nom et value de l'item du bouton save sur la page pour
        // la sauvegarde de nos nouveaux paramètres
        parseButton(document, dataScenario);

        // On récupère les informations d'activations / désactivations du
        // scénario
        parseProgactopt(document, dataScenario);

        return dataScenario;
    }
}
