package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;
import android.webkit.URLUtil;

import f.a0;
import f.b0;
import f.c0;
import f.w;

import fr.lorvivik.homemotion.model.Payload;

import java.io.IOException;

public abstract class FormRequest extends BaseRequest {

    // -------------------------------------------------------------------------
    // Builder & Getter

    /**
     * Constructeur.
     *
     * @param context Le contexte englobant de l'application.
     */
    public FormRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return url;
    }

    // -------------------------------------------------------------------------
    // Action Methods


    /**
     * Poste un formulaire.
     *
     * @param postUrl  The URL to post the form to.
     * @param callback Le handler de resultat.
     */
    public void postForm(String postUrl, final ResultCallback callback, String redirectUrl) {
        if (!URLUtil.isValidUrl(postUrl)) {
            // Invalid URL: report an empty result
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // Prepare the request
        w contentType = w.d("text/x-markdown; charset=utf-8");
        String form = getFormBody();
        a0.a_2 request_builder = new a0.a_2();
        request_builder.i(postUrl);
        request_builder.a("Referer", getOrigin(postUrl));
        request_builder.a("User-Agent", getUserAgent());
        request_builder.c(buildCacheControl());
        request_builder.g(b0.c(contentType, form));
        a0 request = request_builder.b();

        final Handler handler = new Handler(context.getMainLooper());

        // Form Post
        HttpClientHolder.getInstance(context)
                .obtainClient(false)
                .a(request)
                .h(new f.f_2() {
                    @Override
                    public void a(f.e_2 call, c0 response) throws IOException {
                        if (!response.O()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        url = response.V().i().toString();

                        final Payload payload = parseStream(response.h().h(), url);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(payload);
                            }
                        });
                    }

                    @Override
                    public void b(f.e_2 call, final IOException e) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError2(e.getMessage(), true, 0);
                            }
                        });
                    }
                });
    }

    /**
     * Gets the HTTP form.
     *
     * @return The form.
     */
    protected abstract String getFormBody();
}
