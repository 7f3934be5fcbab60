/*
 * Resolves a NetBIOS name to a host address off the main thread. doInBackground runs the broadcast
 * query with a 1000 ms timeout, and onPostExecute hands the first address found to the callback on
 * the UI thread.
 */
package fr.lorvivik.homemotion.utils;

import android.os.AsyncTask;
import android.util.Log;

import fr.lorvivik.homemotion.AppConfig;

import java.util.ArrayList;

public class NetBiosResolveTask extends AsyncTask<String, Void, ArrayList<String>> {

    private static final String TAG = NetBiosResolveTask.class.getSimpleName();

    private String host;

    public interface Callback {
        void onHostResolved(String url);
    }

    private Callback callback;

    public NetBiosResolveTask(Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(String... netBios) {
        // Only the first argument given to execute is used.
        String name = netBios[0];
        if (AppConfig.DEBUG) Log.d(TAG, "ResolvNetBios doInBackground name=" + name);

        ArrayList<String> hosts = NetBiosResolver.queryNetBios(name, 1000);

        if (hosts != null) {
            for (String h : hosts) {
                if (AppConfig.DEBUG) Log.d(TAG, "selectHost s=" + h);
            }
        }

        return hosts;
    }

    @Override
    protected void onPostExecute(ArrayList<String> strings) {
        if (strings != null && strings.size() > 0) {
            host = strings.get(0);
        }
        // The callback is invoked even when nothing was found; it then receives null after a
        // timeout, a failure or an empty reply.
        callback.onHostResolved(host);
    }

}
