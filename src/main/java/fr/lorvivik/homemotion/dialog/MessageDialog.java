/*
 * Builds an AlertDialog with a title, a body and a single OK button, from strings that newInstance
 * stores in the arguments. onCreateDialog reads them back, so the text survives when the system
 * recreates the fragment. It expects those arguments to be present, and newInstance always sets
 * them.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;

public class MessageDialog extends DialogFragment {

    public static MessageDialog newInstance(final String title, final String content, final boolean isCancelable) {
        MessageDialog fragment = new MessageDialog();

        Bundle args = new Bundle();
        args.putString("key_title", title);
        args.putString("key_content", content);
        // The key_modal entry holds isCancelable, which onCreateDialog passes to setCancelable.
        args.putBoolean("key_modal", isCancelable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.dialog_style));

        final String title = getArguments().getString("key_title");
        final String content = getArguments().getString("key_content");

        // From API 14 upward the title and body go into the custom dialog_message layout. On older
        // versions the builder's own title and message are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
            builder.setView(view);
            final TextView dialogTitle = view.findViewById(R.id.dialog_message_title);
            TextView dialogContent = view.findViewById(R.id.dialog_message_message);
            dialogTitle.setText(title);
            dialogContent.setText(content);
        } else {
            builder.setTitle(title);
            builder.setMessage(content);
        }
        // A missing key defaults to true, so in that case the user can cancel the dialog.
        builder.setCancelable(getArguments().getBoolean("key_modal", true));

        // This is the only button, and a click on it goes to dismiss().
        builder.setPositiveButton(getActivity().getString(R.string.generic_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dismiss();
            }
        });

        return builder.create();
    }
}
