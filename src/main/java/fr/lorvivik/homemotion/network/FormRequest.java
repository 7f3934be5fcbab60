/*
 * Posts a URL-encoded form whose body each subclass supplies, then parses the response with the
 * URL-based parser from BaseRequest. The call runs asynchronously on the shared OkHttp client.
 * Both the success and failure paths post back to a main-looper handler, so the callback runs on
 * the main thread. Before parsing, a successful response stores its final URL in url.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;
import android.os.Handler;
import android.webkit.URLUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
        // An invalid URL sends nothing and throws nothing. Instead the callback, if not null,
        // receives a null payload synchronously on the caller's thread.
        if (!URLUtil.isValidUrl(postUrl)) {
            // Invalid URL: report an empty result
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        // Prepare the request
        MediaType contentType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        String form = getFormBody();
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(postUrl);
        request_builder.addHeader("Referer", getOrigin(postUrl));
        request_builder.addHeader("User-Agent", getUserAgent());
        // The no-cache control makes OkHttp revalidate with the server rather than answer from a
        // stored response.
        request_builder.cacheControl(buildCacheControl());
        request_builder.post(RequestBody.create(contentType, form));
        Request request = request_builder.build();

        // The handler is bound to the main looper because OkHttp invokes the Callback on a
        // background thread.
        final Handler handler = new Handler(context.getMainLooper());

        // Form Post
        HttpClientHolder.getInstance(context)
                .obtainClient(false)
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status is routed into onFailure. It therefore reaches the
                        // callback as a retryable error with code 0, not with the HTTP status.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }
                        // The URL after any redirects is recorded before parsing, because
                        // parseStream chooses the parser from it. This write happens on OkHttp's
                        // thread.
                        url = response.request().url().toString();

                        // Parsing reads the body on the background thread, and only the finished
                        // payload is handed to the main thread.
                        final Payload payload = parseStream(response.body().byteStream(), url);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Once the URL is valid, callback must not be null, since it is
                                // dereferenced on both paths.
                                callback.onSuccess(payload);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Network exceptions and rejected statuses both end here, always
                                // flagged retryable with code 0 and the exception message as the
                                // reason.
                                callback.onError(e.getMessage(), true, 0);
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
