package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fr.lorvivik.homemotion.R;

/**
 * Dialog with a single button that is wired to the caller's click listener.
 */
public class AddCameraDialog extends DialogFragment {

    // Handed over through a static field and cleared once the dialog is built.
    private static View.OnClickListener clickListener;

    private Dialog dialog;

    /**
     * Stores the listener in a static field for onCreateDialog to read. A second call before that
     * dialog is built overwrites it, so only the last listener is used. A dialog that the system
     * recreates has none.
     */
    public static AddCameraDialog newInstance(View.OnClickListener clickListener) {
        AddCameraDialog fragment = new AddCameraDialog();
        AddCameraDialog.clickListener = clickListener;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void cancel() {
        dialog.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host activity, also when the system recreates the dialog.
        Dialog d = new Dialog(getActivity());

        d.setCanceledOnTouchOutside(false);

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_fragment_add_camera);

        Button button = d.findViewById(R.id.dialog_fragment_add_camera_button);
        button.setOnClickListener(clickListener);
        clickListener = null;

        // cancel() depends on this field and only works once onCreateDialog has run.
        dialog = d;

        return d;
    }
}
