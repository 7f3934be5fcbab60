package fr.lorvivik.homemotion.callback;

import fr.lorvivik.homemotion.model.DataScenario;

public interface ScenarioListener {

    /**
     * Event appelé quand un scénario est affiché pour la première fois.
     *
     * @param scenario Le scénario chargé.
     */
    void onScenarioLoaded(DataScenario scenario);

    /**
     * Evènement lancé quand un scénario a été ajouté.
     *
     * @param scenario Le nouveau scénario ajouté
     */
    void onScenarioAdded(DataScenario scenario);

    /**
     * Evènement lancé quand un scénario a été enlevé.
     *
     * @param scenario Le scénario enlevé
     */
    void onScenarioRemoved(DataScenario scenario);

    /**
     * Evènement lancé quand un scénario a été changé.
     *
     * @param scenario Le scénario modifié.
     */
    void onScenarioChanged(DataScenario scenario);

    /**
     * request to refresh device list
     */
    void onRefresh();
}
