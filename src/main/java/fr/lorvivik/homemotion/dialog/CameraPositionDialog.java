package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import fr.lorvivik.homemotion.R;

/**
 * Shows three position buttons that share one click listener, which can tell them apart only by
 * the clicked view.
 */
public class CameraPositionDialog extends DialogFragment {

    // Handed over through static fields and cleared once the dialog is built.
    private static View.OnClickListener clickListener;
    private Dialog dialog;
    private static Context context;

    /**
     * Stores the listener and context in static fields for onCreateDialog to read. A later call
     * overwrites both before the dialog is built.
     */
    public static CameraPositionDialog newInstance(View.OnClickListener clickListener, Context context) {
        CameraPositionDialog fragment = new CameraPositionDialog();
        CameraPositionDialog.clickListener = clickListener;
        CameraPositionDialog.context = context;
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

        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        d.setContentView(R.layout.dialog_fragment_detail_camera_position);

        ImageButton imageButton1 = d.findViewById(R.id.dialog_fragment_detail_camera_position1);
        ImageButton imageButton2 = d.findViewById(R.id.dialog_fragment_detail_camera_position2);
        ImageButton imageButton3 = d.findViewById(R.id.dialog_fragment_detail_camera_position3);

        imageButton1.setOnClickListener(clickListener);
        imageButton2.setOnClickListener(clickListener);
        imageButton3.setOnClickListener(clickListener);
        // Must stay after all three assignments, because clearing it earlier would give the
        // remaining buttons a null listener.
        clickListener = null;

        // cancel() depends on this field and only works once onCreateDialog has run.
        this.dialog = d;

        return d;
    }
}
