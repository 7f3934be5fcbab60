package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.DataScenarioHeure;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Reads a light scenario page from its text inputs with class nsskinnedtextinput, taken in
 * document order.
 */
public class LumiereScenarioParser extends ScenarioParser {

	@Override
	protected DataScenarioLumiere extract(final Document document) {
		DataScenarioLumiere dataScenarioLumiere;
		// Order matters: indices 0 to 7 are hour/minute pairs for ON1, OFF1, ON2 and OFF2, and
		// index 8 is the simulation delay.
		final Elements allInputTextClass = document.getElementsByClass("nsskinnedtextinput");

		// With fewer than 9 inputs nothing is read and the result stays null. Inputs past index 8
		// are ignored.
		if (allInputTextClass.size() >= 9) {
			dataScenarioLumiere = new DataScenarioLumiere();
			DataScenarioHeure heure;

			// On récupère les valeurs et nom d'item pour les heures / minutes
			// du temps ON1
			heure = new DataScenarioHeure();
			// attr returns an empty string, never null, when the attribute is absent.
			heure.setHourName(allInputTextClass.get(0).attr("name"));
			heure.setHourValue(allInputTextClass.get(0).attr("value"));
			heure.setMinName(allInputTextClass.get(1).attr("name"));
			heure.setMinValue(allInputTextClass.get(1).attr("value"));

			dataScenarioLumiere.setDataHeureOnLigth1(heure);

			// On récupère les valeurs et nom d'item pour les heures / minutes
			// du temps OFF1
			heure = new DataScenarioHeure();
			heure.setHourName(allInputTextClass.get(2).attr("name"));
			heure.setHourValue(allInputTextClass.get(2).attr("value"));
			heure.setMinName(allInputTextClass.get(3).attr("name"));
			heure.setMinValue(allInputTextClass.get(3).attr("value"));

			dataScenarioLumiere.setDataHeureOffLigth1(heure);

			// On récupère les valeurs et nom d'item pour les heures / minutes
			// du temps ON2
			heure = new DataScenarioHeure();
			heure.setHourName(allInputTextClass.get(4).attr("name"));
			heure.setHourValue(allInputTextClass.get(4).attr("value"));
			heure.setMinName(allInputTextClass.get(5).attr("name"));
			heure.setMinValue(allInputTextClass.get(5).attr("value"));

			dataScenarioLumiere.setDataHeureOnLigth2(heure);

			// On récupère les valeurs et nom d'item pour les heures / minutes
			// du temps OFF2
			heure = new DataScenarioHeure();
			heure.setHourName(allInputTextClass.get(6).attr("name"));
			heure.setHourValue(allInputTextClass.get(6).attr("value"));
			heure.setMinName(allInputTextClass.get(7).attr("name"));
			heure.setMinValue(allInputTextClass.get(7).attr("value"));

			dataScenarioLumiere.setDataHeureOffLigth2(heure);

			// On récupère le nom de l'item associé a la valeur du délay simul
			// pour le scénario lumiere
			dataScenarioLumiere.setDelaySimulName(allInputTextClass.get(8).attr("name"));
			dataScenarioLumiere.setDelaySimulValue(allInputTextClass.get(8).attr("value"));
		} else {
			// This null is still passed to the three helpers below and returned to the caller.
			dataScenarioLumiere = null;
		}

		// On récupère les informations d'activations / désactivations du
		// scénario
		parseProgactopt(document, dataScenarioLumiere);

		// On récupère les informations des jours / heures pour savoir si le
		// scénario est activé sur un de ces jours
		parseDays(dataScenarioLumiere, document);

		// On récupère le nom et value de l'item du bouton save sur la page pour
		// la sauvegarde de nos nouveaux paramètres
		parseButton(document, dataScenarioLumiere);

		return dataScenarioLumiere;
	}

}
