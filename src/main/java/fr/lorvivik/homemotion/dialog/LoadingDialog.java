package fr.lorvivik.homemotion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.k.a.c_2;
import fr.lorvivik.homemotion.R;

/**
 * Loading dialog whose text comes from the "text" argument and can be changed later through
 * setMessage.
 */
public class LoadingDialog extends c_2 {

    private TextView messageView;

    public static LoadingDialog newInstance(final String message) {
        LoadingDialog fragment = new LoadingDialog();

        Bundle args = new Bundle();
        args.putString("text", message);

        fragment.G1(args);

        return fragment;
    }

    @Override
    public void A0(Activity activity) {
        super.A0(activity);
        a2(false);
    }

    @NonNull
    @Override
    public Dialog Z1(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(N());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_loading);

        // Without arguments, messageView stays null and setMessage has no effect.
        if (S() != null) {
            final String text = S().getString("text");

            messageView = dialog.findViewById(R.id.textview_loading);

            // A missing or empty text keeps the layout's default text.
            if (!TextUtils.isEmpty(text)) {
                messageView.setText(text);
            }
        }

        return dialog;
    }

    /**
     * Ignored for empty messages and before the dialog is built. In both cases the current text
     * stays.
     */
    public void setMessage(final String message) {
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
    }
}
