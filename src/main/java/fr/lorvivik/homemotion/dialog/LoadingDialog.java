/*
 * Shows a titleless, non-cancelable loading dialog whose text comes from the "text" argument that
 * newInstance sets. Later, setMessage lets the caller change that text while the dialog's view
 * exists.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;

public class LoadingDialog extends DialogFragment {

    private TextView messageView;

    public static LoadingDialog newInstance(final String message) {
        LoadingDialog fragment = new LoadingDialog();

        Bundle args = new Bundle();
        args.putString("text", message);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Back presses and outside touches cannot close it, so the caller must dismiss it when
        // loading ends.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_loading);

        if (getArguments() != null) {
            final String text = getArguments().getString("text");

            messageView = dialog.findViewById(R.id.textview_loading);

            // A null or empty message keeps the text from the layout.
            if (!TextUtils.isEmpty(text)) {
                messageView.setText(text);
            }
        }

        return dialog;
    }

    public void setMessage(final String message) {
        // Before onCreateDialog has run, messageView is null and the call does nothing. A null or
        // empty message also leaves the current text in place.
        if (!TextUtils.isEmpty(message) && messageView != null) {
            messageView.setText(message);
        }
    }
}
