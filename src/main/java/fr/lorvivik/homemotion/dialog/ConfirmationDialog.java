/*
 * Shows a confirmation prompt with a confirm and a cancel button, and reports the choice to a
 * ToggleListener as a boolean. newInstance stores the message and listener, onCreateDialog builds
 * the view and wires both buttons to onClick, and onClick reports the choice and closes the
 * dialog. The message and listener live in plain fields rather than in the arguments, so a
 * fragment that the system recreates shows the layout's default text and reports nothing.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ToggleListener;

public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {

    private String message;
    private ToggleListener listener;
    private Button confirmButton;
    private Button cancelButton;

    public static ConfirmationDialog newInstance(final String message, final ToggleListener listener) {
        ConfirmationDialog fragment = new ConfirmationDialog();

        fragment.message = message;
        fragment.listener = listener;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Back presses and touches outside do not close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(getString(R.string.elements_defaults_dialog_title_confirmation));
        dialog.setContentView(R.layout.dialog_fragment_elements_default);

        final TextView textView = dialog.findViewById(R.id.dialog_fragment_elements_default_textview);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }

        confirmButton = dialog.findViewById(R.id.dialog_fragment_elements_default_button_effacer);
        cancelButton = dialog.findViewById(R.id.dialog_fragment_elements_default_button_annuler);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // True only for the confirm button, so a click on cancel, or on any other view, gives
        // false.
        final boolean isConfirm = v != cancelButton && v == confirmButton;

        // The listener is optional, and a null one skips only the callback. dismiss() runs either way.
        if (listener != null) {
            listener.onEnabledChanged(isConfirm);
        }

        dismiss();
    }
}
