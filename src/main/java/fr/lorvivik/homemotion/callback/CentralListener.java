package fr.lorvivik.homemotion.callback;

import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DeviceStatus;

public interface CentralListener {

    /**
     * Evènement lancé quand une centrale a été cliquée.
     *
     * @param device La centrale cliquée.
     */
    void onCentralSelected(DeviceStatus device);

    /**
     * Evènement lancé quand une erreur s'est produite lors d'une recherche.
     *
     * @param error L'erreur.
     */
    void onErrorResult(DataError error);
}
