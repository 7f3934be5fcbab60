package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import hugo.weaving.DebugLog;

/**
 * Récupère la page web de la requête HTTP
 */
public class PageLoader extends BaseRequest {

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context Le contexte englobant de l'application.
     */
    public PageLoader(Context context) {
        super(context);
    }


    // -------------------------------------------------------------------------
    // Action Methods


    /**
     * Récupère une page.
     *
     * @param pageUrl  URL de la page.
     * @param callback Listener de résultat.
     */
    @DebugLog
    public void fetchPage(String pageUrl, final ResultCallback callback, String returnUrl) {
        final Handler handler = new Handler(context.getMainLooper());
        OkHttpClient okClient = HttpClientHolder.getInstance(context).obtainClient(false);

        Request.Builder request_builder = new Request.Builder();
        request_builder.url(pageUrl);
        request_builder.addHeader("Referer", BaseRequest.getOrigin(pageUrl));
        request_builder.addHeader("User-Agent", BaseRequest.getUserAgent());
        request_builder.cacheControl(buildCacheControl());
        Request request = request_builder.build();

        // Async execution
        okClient.newCall(request).enqueue(new ResponseHandler(this, handler, callback, pageUrl));
    }
}
