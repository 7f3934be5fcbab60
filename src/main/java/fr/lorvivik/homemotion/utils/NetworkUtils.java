/*
 * Builds server URLs from string-resource patterns and answers two network questions: whether
 * Wi-Fi is connected and whether an address has the dotted IPv4 form.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import fr.lorvivik.homemotion.AppConfig;
import fr.lorvivik.homemotion.R;

import hugo.weaving.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    public static String getBaseUrl(Context context) {

        // Secure mode picks the HTTPS pattern and plain mode the HTTP one; the pattern is returned
        // unfilled.
        String pattern = context.getString(HelperAlarmPreference.isSecureMode(context)
            ? R.string.ws_base_https
            : R.string.ws_base_http);
        return pattern;
    }

    public static void fetchIp(String host, final NetBiosResolveTask.Callback callback) {
        new NetBiosResolveTask(callback).execute(new String[]{host});
    }

    @DebugLog
    public static String formatUrl(Context context, String host, String port, boolean local) {
        // The pattern is filled with the host and then the port; local hosts always get the HTTP
        // pattern.
        String pattern = local ? context.getString(R.string.ws_base_http) : getBaseUrl(context);
        return String.format(pattern, host, port);
    }

    public static boolean isWifiConnected(Context context) {

        boolean connected = false;

        // A missing connectivity service or missing Wi-Fi info leaves the result false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                connected = true;
            }
        }

        if (AppConfig.DEBUG) {
            Log.d(TAG, "isConnectedThrewWifi connected=" + connected);
        }
        return connected;
    }


    public static boolean isIpAddress(String adresse) {
        Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = p.matcher(adresse);
        boolean isIp = m.matches();

        if (AppConfig.DEBUG) {
            Log.d(TAG, "isIPAdress adresse=" + adresse + " isIp=" + isIp);
        }
        return isIp;
    }

}
