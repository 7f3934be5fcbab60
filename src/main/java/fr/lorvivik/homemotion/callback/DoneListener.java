package fr.lorvivik.homemotion.callback;

public interface DoneListener {

    /**
     * The operation succeeded.
     */
    void onDone();
}
