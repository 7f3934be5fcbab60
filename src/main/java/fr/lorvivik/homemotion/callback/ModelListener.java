package fr.lorvivik.homemotion.callback;

import fr.lorvivik.homemotion.model.DataItem;

public interface ModelListener {

    /**
     * Evènement lancé quand un donneee a été recue.
     *
     * @param itemReceived La donnée recue.
     */
    void onModelReceived(DataItem itemReceived);
}
