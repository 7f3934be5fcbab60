package app.camera.protocol;

import android.content.Context;

import lib.common.android.util.NetworkChecker;

/**
 * Tells whether cameras can be reached at all: a connected network is needed before connecting,
 * playing or talking (state 5002 otherwise).
 */
public class CameraModelChecker {

    public static boolean isAvailable(Context context) {
        return context != null && NetworkChecker.isNetworkAvailable(context);
    }
}
