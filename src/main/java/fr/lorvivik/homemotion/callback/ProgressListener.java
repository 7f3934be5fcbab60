package fr.lorvivik.homemotion.callback;

public interface ProgressListener {

    /**
     * Evènement lancé pour la progression d'une opération.
     *
     * @param current Le rang de l'opération courante.
     * @param max Le nombre d'opération total.
     * @param timeRemaining Le temps estimé restant.
     */
    void onProgress(int current, int max, long timeRemaining);
}
