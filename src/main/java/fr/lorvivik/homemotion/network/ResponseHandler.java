/*
 * Receives OkHttp results for a PageLoader fetch on OkHttp's thread, turns each into a Payload and
 * posts a task to the loader's handler so the ResultCallback runs there. Failed statuses go to
 * ErrorResponseTask, I/O failures to ConnectionLostTask, and parsed results to SuccessTask. The
 * package-private fields are read by those tasks.
 */
package fr.lorvivik.homemotion.network;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import fr.lorvivik.homemotion.AppConfig;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.ErrorParserFactory;
import fr.lorvivik.homemotion.parser.Parser;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.io.InputStream;

/**
 * Classe qui capte les réponses d'une requête.
 */
class ResponseHandler implements Callback {

    final PageLoader loader;
    final Handler handler;
    final BaseRequest.ResultCallback callback;
    final String url;

    /**
     * Constructeur.
     *
     * @param loader   Le loader de la requête.
     * @param handler  Le handler associé.
     * @param callback Le callback associé.
     * @param url      L'Url de la requête.
     */
    ResponseHandler(PageLoader loader, Handler handler,
                    BaseRequest.ResultCallback callback, String url) {
        super();
        this.loader = loader;
        this.handler = handler;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onResponse(Call request, Response response) {
        if (!response.isSuccessful()) {
            handler.post(new ErrorResponseTask(this, response));
            return;
        }
        // Stores the final URL on the loader before parsing, because parseStream chooses its
        // parser from that URL.
        loader.url = response.request().url().toString();
        InputStream stream = response.body().byteStream();

        // Parse and call the listener
        Payload payload;
        // Redirect responses are parsed with the error parser and an empty URL instead of the
        // URL-based parser.
        if (response.isRedirect()) {
            // Parse with the error parser
            final Parser parser = ErrorParserFactory.create(HelperAlarmPreference.getVersion(loader.context));
            payload = parser.parse(stream, "");
        } else {
            payload = loader.parseStream(stream, loader.url);
        }
        // A null result, for example when no parser matches the URL, becomes a default DataError
        // with code "-1", so SuccessTask never delivers null.
        if (payload == null) {
            payload = new DataError(loader.context.getString(R.string.erreur_default), "-1");
        }

        handler.post(new SuccessTask(this, payload));
    }

    @Override
    public void onFailure(Call request, IOException exception) {
        if (AppConfig.LOG_ERRORS) {
            exception.printStackTrace();
        }
        // Any I/O failure, whatever the exception, is reported as a retryable connection loss with
        // code 0.
        handler.post(new ConnectionLostTask(this));
    }

}
