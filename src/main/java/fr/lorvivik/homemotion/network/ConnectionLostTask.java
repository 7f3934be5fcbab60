package fr.lorvivik.homemotion.network;

import fr.lorvivik.homemotion.R;

/**
 * Tâche appelée quand la communication internet a été perdue.
 */
class ConnectionLostTask implements Runnable {

    /**
     * Handler associée à la connexion.
     */
    private final ResponseHandler responseHandler;

    /**
     * @param responseHandler {@link ResponseHandler}.
     */
    ConnectionLostTask(ResponseHandler responseHandler) {
        super();
        this.responseHandler = responseHandler;
    }

    @Override
    public void run() {
        final String reason = responseHandler.loader.context.
                getString(R.string.erreur_connexion_lost);
        responseHandler.callback.onError(reason,
                true, // Retryable
                0);
    }
}
