/*
 * Asks the user to confirm removing a named item, and calls ConfirmListener.onConfirm only when
 * the delete button is clicked. newInstance keeps the listener and name in fields, and
 * onCreateDialog puts the name into the visidom_remove_camera text and wires both buttons to
 * onClick. The delete button is kept as a field so that onClick can tell it apart from cancel by
 * identity.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ConfirmListener;

public class RemoveDialog extends DialogFragment implements View.OnClickListener {

    private ConfirmListener listener;
    private Button deleteButton;
    private String name;

    public static RemoveDialog newInstance(ConfirmListener listener, final String name) {
        RemoveDialog fragment = new RemoveDialog();

        fragment.listener = listener;
        fragment.name = name;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove);

        // onClick compares views with this field by reference, so a click from any other view
        // counts as cancel.
        deleteButton = dialog.findViewById(R.id.dialog_remove_button_supprimer);
        final Button cancelButton = dialog.findViewById(R.id.dialog_remove_button_annuler);
        final TextView textView = dialog.findViewById(R.id.dialog_remove_textview);
        // A null name is shown as an empty string, so the format argument is never null.
        textView.setText(getString(R.string.visidom_remove_camera, name != null ? name : ""));

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {

        // The cancel button, or a missing listener, skips onConfirm. dismiss() runs after either
        // button.
        if (v == deleteButton && listener != null) {
            listener.onConfirm();
        }

        dismiss();
    }
}
