package fr.lorvivik.homemotion.network;

import android.content.Context;

import hugo.weaving.DebugLog;

import java.util.concurrent.TimeUnit;

/**
 * One queue for the whole process. Only the first caller's context is used; later ones are
 * ignored.
 */
public class RequestQueueManager {
    private static Context appContext;

    private static RequestQueueManager instance;
    private c.a.a.o requestQueue;

    private RequestQueueManager(Context context) {
        // The application context is kept so the static field never holds an Activity.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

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
     * Every request added here gets 30000 ms with the values 1 and 1f before it is queued.
     */
    @DebugLog
    public <T> void addToRequestQueue(c.a.a.n<T> req) {
        // Timeout de 30 s
        req.S(new c.a.a.e_2(
                (int) TimeUnit.SECONDS.toMillis(30),
                1,
                1f));

        getRequestQueue().a(req);
    }

    public c.a.a.o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = c.a.a.w.n.b(appContext, new c.a.a.w.j());
        }
        return requestQueue;
    }

    /**
     * The filter returns true for every request, so none is exempt. Does nothing if no queue
     * exists.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.b(new c.a.a.o.a_2() {
                @Override
                public boolean a(c.a.a.n<?> request) {
                    return true;
                }
            });
        }
    }
}
