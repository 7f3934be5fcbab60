/*
 * A DialogFragment that also accepts view clicks and ignores every one.
 */
package fr.lorvivik.homemotion.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public class EmptyDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
