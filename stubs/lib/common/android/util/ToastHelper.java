/*
 * Stand-in for the toast helper of a developer toolkit that no registry serves: only the member
 * that the app calls, written from its caller.
 */
package lib.common.android.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    /**
     * Shows text in the previous toast when there is one, else in a new one.
     *
     * @return the toast shown, to pass back on the next call.
     */
    public static Toast makeToast(Toast previous, Context context, String text, int duration) {
        Toast toast = previous;
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
        return toast;
    }
}
