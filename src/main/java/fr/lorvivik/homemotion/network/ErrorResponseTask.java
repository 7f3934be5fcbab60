/*
 * Turns a non-successful HTTP response into a result for the request's callback. ResponseHandler
 * posts it to its handler, so it runs on that handler's thread. An X-Domis header is checked first
 * and then the status code. Each case either reports a DataError through onSuccess or calls
 * onError with a retry flag and the status code.
 */
package fr.lorvivik.homemotion.network;

import okhttp3.Response;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.utils.UrlTypeResolver;

/**
 * Tâche appelée en cas d'erreur de réponse.
 */
class ErrorResponseTask implements Runnable {

    /**
     * {@link ResponseHandler} lié à la tâche.
     */
    private final ResponseHandler responseHandler;
    /**
     * {@link Response} lié à la tâche.
     */
    private final Response response;

    /**
     * @param responseHandler {@link ResponseHandler}.
     * @param response        Réponse au serveur de la tâche.
     */
    ErrorResponseTask(ResponseHandler responseHandler, Response response) {
        super();
        this.responseHandler = responseHandler;
        this.response = response;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // When the X-Domis header is present, its value alone picks the outcome, whatever the
        // status code.
        String domisError = response.header("X-Domis", null);
        if (domisError != null) {
            if (domisError.equals("UnknownHost")) {
                // An unknown host is delivered as a DataError with code "-1" through onSuccess
                // rather than onError, so callers receive it as a parsed result.
                DataError hmPayload = new DataError(responseHandler.loader.context.getString(R.string.erreur_unknow_host), "-1");
                responseHandler.callback.onSuccess(hmPayload);
            } else if (domisError.equals("GatewayTimeout")) {
                // A gateway timeout reports an empty reason, marked retryable, and passes the HTTP
                // status along.
                responseHandler.callback.onError(
                        "",
                        true, // Retryable = true
                        response.code());
            } else {
                // unknow error
                DataError hmPayload = new DataError(responseHandler.loader.context.getString(R.string.erreur_communication_reseau), "-1");
                responseHandler.callback.onSuccess(hmPayload);
            }
        } else if (response.code() == 502) {
            // Gateway error
            DataError hmPayload = new DataError(responseHandler.loader.context.getString(R.string.erreur_communication_reseau), "-1");
            // A 502 without the header is reported the same way as an unrecognised header value,
            // as a communication-error DataError.
            responseHandler.callback.onSuccess(hmPayload);
        } else if (response.code() == 404 && UrlTypeResolver.resolve(responseHandler.url) == MessageType.VERSION) {
            responseHandler.callback.onError(
                    responseHandler.loader.context.getString(R.string.erreur_centrale_non_compatible),
                    false, // Retryable
                    response.code());
        } else {
            // Every other failing status falls back to a retryable error with an empty reason; for
            // example, a 500 gives onError("", true, 500).
            responseHandler.callback.onError(
                    "",
                    true, // Retryable = true
                    response.code());
        }
    }
}
