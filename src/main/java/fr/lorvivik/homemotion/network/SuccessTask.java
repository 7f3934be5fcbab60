package fr.lorvivik.homemotion.network;

import fr.lorvivik.homemotion.model.Payload;

/**
 * Tâche appelée dans le cas d'une requête réussie.
 */
class SuccessTask implements Runnable {

    /**
     * {@link ResponseHandler} lié à la tâche.
     */
    private final ResponseHandler responseHandler;
    /**
     * {@link Payload} de la réponse.
     */
    private final Payload payload;

    /**
     * @param responseHandler {@link ResponseHandler}.
     * @param payload         Charge résultante de la tâche.
     */
    SuccessTask(ResponseHandler responseHandler, Payload payload) {
        super();
        this.responseHandler = responseHandler;
        this.payload = payload;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        responseHandler.callback.onSuccess(payload);
    }
}
