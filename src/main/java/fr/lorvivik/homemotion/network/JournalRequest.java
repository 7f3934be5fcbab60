/*
 * Sends a form-encoded POST with OkHttp and delivers the outcome on the main thread through a
 * ResultCallback. A failed HTTP status goes to onError, except 502, which arrives as a DataError
 * through onSuccess. A transport failure goes to onError with code 0. A successful body is parsed
 * by parseStream using the final request URL, and when that gives null the error-page parser gets
 * a chance to produce a DataError instead. updateScenario is the same call under another name.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.ErrorParserFactory;
import fr.lorvivik.homemotion.parser.Parser;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.io.InputStream;

public class JournalRequest extends BaseRequest {
    public JournalRequest(Context context) {
        super(context);
    }

    @DebugLog
    public void sendRequest(String url,
                            final ResultCallback callback,
                            String data) {
        // Callbacks are posted through this handler so that the callback methods run on the main
        // looper rather than on the OkHttp worker thread that runs onResponse and onFailure.
        final Handler handler = new Handler(context.getMainLooper());
        OkHttpClient okHttpClient = HttpClientHolder.getInstance(context).obtainClient(false);
        // data goes into the body as given, so callers must pass it already URL-encoded as
        // key=value pairs.
        final MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .cacheControl(buildCacheControl())
                .addHeader("Referer", BaseRequest.getOrigin(url))
                .addHeader("User-Agent", BaseRequest.getUserAgent())
                .post(RequestBody.create(mediaType, data));
        Request request = requestBuilder.build();
        // enqueue returns at once; everything below runs later on an OkHttp thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) {

                if (!response.isSuccessful()) {
                    // Réponse en échec - ne pas parser le body
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 502 is delivered through onSuccess as a DataError with code "-1",
                            // not through onError.
                            if (response.code() == 502) {
                                DataError errData = new DataError(context.getString(R.string.erreur_communication_reseau), "-1");
                                callback.onSuccess(errData);
                            } else {
                                // onError receives the status line's message and the HTTP code,
                                // for example 404.
                                callback.onError(response.message(), true, response.code());
                            }
                        }
                    });
                    return;
                }

                // Kept in the url field and passed to the parser as the base URI.
                JournalRequest.this.url = response.request().url().toString();
                InputStream is = response.body().byteStream();
                // response.request() is the last request OkHttp made, so after a redirect the
                // parser gets the redirected URL rather than the one passed in.
                final Payload payload = parseStream(is, JournalRequest.this.url);

                // on peut avoir renvoyé un null
                final Payload finalPayload;
                // The error parser reads from the same stream is, with an empty base URI; when it
                // too finds nothing, the default error message with code "-1" is used.
                if (payload == null) {
                    Parser errorParser = ErrorParserFactory.create(HelperAlarmPreference.getVersion(context));
                    Payload errorPayload = errorParser.parse(is, "");
                    finalPayload = errorPayload == null
                            ? new DataError(context.getString(R.string.erreur_default), "-1")
                            : errorPayload;
                } else if (payload instanceof DeviceStatus) {
                    // A DeviceStatus is replaced by the default DataError when the response is a redirect.
                    if (response.isRedirect()) {
                        finalPayload = new DataError(context.getString(R.string.erreur_default), "-1");
                    } else {
                        finalPayload = payload;
                    }
                } else {
                    finalPayload = payload;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every successful HTTP status ends here with exactly one onSuccess call,
                        // carrying either the parsed payload or a DataError.
                        callback.onSuccess(finalPayload);
                    }
                });
            }


            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Message d'erreur informant le client
                        String errMsg = context.getString(R.string.erreur_connexion_lost);
                        // Code 0 marks a failure with no HTTP response, such as no connection or a
                        // timeout.
                        callback.onError(errMsg, true, 0);
                    }
                });
            }
        });
    }

    /**
     * Posts a scenario's form (data) to its page on the central (url); the answer is the page
     * showing the scenario now held, parsed and handed to the callback as with sendRequest.
     */
    public void updateScenario(String url,
                               final ResultCallback callback,
                               String data) {
        sendRequest(url, callback, data);
    }
}
