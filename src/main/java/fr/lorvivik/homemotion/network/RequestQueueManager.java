/*
 * Keeps one process-wide Volley RequestQueue, created lazily with a HurlStack. Requests are added
 * to it with a 30-second timeout, and all of them can be cancelled at once.
 */
package fr.lorvivik.homemotion.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import hugo.weaving.DebugLog;

import java.util.concurrent.TimeUnit;

public class RequestQueueManager {
    /**
     * Only the application context is stored, so the singleton does not hold on to an Activity.
     */
    private static Context appContext;

    private static RequestQueueManager instance;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestQueueManager.class) {
                if (instance == null)
                    instance = new RequestQueueManager(context);
            }
        }
        return instance;
    }

    /**
     * Every request added here gets a 30 s timeout, with the default retries and backoff, before it
     * is queued.
     */
    @DebugLog
    public <T> void addToRequestQueue(Request<T> req) {
        // Timeout de 30 s
        req.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext, new HurlStack());
        }
        return requestQueue;
    }

    /**
     * The filter accepts every request, so all pending and running requests are cancelled; nothing
     * happens if the queue was never created.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
