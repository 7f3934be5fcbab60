package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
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

    // Handed over through a static field and cleared once the dialog is built.
    private static View.OnClickListener clickListener;
    private Dialog dialog;

    /**
     * Stores the listener in a static field for onCreateDialog to read. A later call overwrites it
     * before the dialog is built. A dialog that the system recreates has none.
     */
    public static CameraPositionDialog newInstance(View.OnClickListener clickListener) {
        CameraPositionDialog fragment = new CameraPositionDialog();
        CameraPositionDialog.clickListener = clickListener;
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
