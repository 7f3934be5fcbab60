package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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

    // Handed over through static fields and cleared once the dialog is built.
    private static View.OnClickListener clickListener;
    private static Context context;

    private Dialog dialog;

    /**
     * Stores the listener and context in static fields for onCreateDialog to read. A second call
     * before that dialog is built overwrites both, so only the last pair is used.
     */
    public static AddCameraDialog newInstance(View.OnClickListener clickListener, Context context) {
        AddCameraDialog fragment = new AddCameraDialog();
        AddCameraDialog.clickListener = clickListener;
        AddCameraDialog.context = context;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void cancel() {
        dialog.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = new Dialog(context);
        // Cleared right after use so the static field stops holding the context.
        context = null;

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
