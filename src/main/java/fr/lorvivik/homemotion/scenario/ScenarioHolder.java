/*
 * Wraps one scenario in a public, non-final field, so the referenced scenario can be replaced in
 * place.
 */
package fr.lorvivik.homemotion.scenario;

import fr.lorvivik.homemotion.model.DataScenario;

public class ScenarioHolder {
    public DataScenario scenario;

    /**
     * Constructeur.
     *
     * @param scenario Le scénario.
     */
    public ScenarioHolder(DataScenario scenario){
        this.scenario = scenario;
    }
}
