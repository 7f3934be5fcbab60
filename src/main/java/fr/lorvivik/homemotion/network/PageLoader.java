package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;

import f.a0;
import f.x;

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
        x okClient = HttpClientHolder.getInstance(context).obtainClient(false);

        a0.a_2 request_builder = new a0.a_2();
        request_builder.i(pageUrl);
        request_builder.a("Referer", BaseRequest.getOrigin(pageUrl));
        request_builder.a("User-Agent", BaseRequest.getUserAgent());
        request_builder.c(buildCacheControl());
        a0 request = request_builder.b();

        // Async execution
        okClient.a(request).h(new ResponseHandler(PageLoader.this, handler, callback, pageUrl));
    }
}
