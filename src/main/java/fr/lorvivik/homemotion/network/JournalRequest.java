package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;

import f.a0;
import f.b0;
import f.c0;
import f.e_2;
import f.f_2;
import f.w;
import f.x;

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

/**
 * Sends data as the request body and posts every outcome back through the callback. Each branch
 * posts one callback.
 */
public class JournalRequest extends BaseRequest {
    public JournalRequest(Context context) {
        super(context);
    }

    @DebugLog
    public void sendRequest(String url,
                            final ResultCallback callback,
                            String data) {
        // Bound to the main looper so every callback below runs on the main thread, not on the
        // thread that delivers the response.
        final Handler handler = new Handler(context.getMainLooper());
        x okHttpClient = HttpClientHolder.getInstance(context).obtainClient(false);
        // The body is sent with this media type whatever data contains.
        final w mediaType = w.d("text/x-markdown; charset=utf-8");
        a0.a_2 request1 = new a0.a_2()
                .i(url)
                .c(buildCacheControl())
                .a("Referer", BaseRequest.getOrigin(url))
                .a("User-Agent", BaseRequest.getUserAgent())
                .g(b0.c(mediaType, data));
        a0 request = request1.b();
        okHttpClient.a(request).h(new f_2() {
            @Override
            public void a(e_2 call, final c0 response) {

                // On this path the body is never read; the method returns before parsing.
                if (!response.O()) {
                    // Réponse en échec - ne pas parser le body
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 502 is delivered through onSuccess as a DataError with code "-1",
                            // not through onError2.
                            if (response.z() == 502) {
                                DataError errData = new DataError(context.getString(R.string.erreur_communication_reseau), "-1");
                                callback.onSuccess(errData);
                            } else {
                                callback.onError2(response.P(), true, response.z());
                            }
                        }
                    });
                    return;
                }

                // Kept in the responseUrl field and passed to the parser as the base URI.
                responseUrl = response.V().i().toString();
                InputStream is = response.h().h();
                final Payload payload = parseStream(is, responseUrl);

                // on peut avoir renvoyé un null
                final Payload finalPayload;
                // A null from parseStream gets a second try with the error parser. If that is also
                // null, a default DataError with code "-1" is sent, so onSuccess never receives
                // null.
                if (payload == null) {
                    Parser errorParser = ErrorParserFactory.create(HelperAlarmPreference.getVersion(context));
                    Payload errorPayload = errorParser.parse(is, "");
                    finalPayload = errorPayload == null
                            ? new DataError(context.getString(R.string.erreur_default), "-1")
                            : errorPayload;
                } else if (payload instanceof DeviceStatus) {
                    // A DeviceStatus is replaced by the default DataError when N() holds.
                    if (response.N()) {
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
                        callback.onSuccess(finalPayload);
                    }
                });
            }


            @Override
            public void b(e_2 call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Message d'erreur informant le client
                        String errMsg = context.getString(R.string.erreur_connexion_lost);
                        // Code 0 is passed because this path has no response to take a code from.
                        callback.onError2(errMsg, true, 0);
                    }
                });
            }
        });
    }
}
