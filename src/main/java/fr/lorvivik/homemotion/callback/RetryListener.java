package fr.lorvivik.homemotion.callback;

public interface RetryListener {

    /**
     * Operation is to be performed again.
     */
    void onRetry();


}
