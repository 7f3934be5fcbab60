package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.dialog.MessageDialog;

/*
 * Base fragment that shows errors in a dialog and reads input texts by view id
 */
public abstract class FragmentErrorDialog extends AbstractFragmentAlarm implements toolkit.android.common.validation.Validator.FieldProvider {

    private MessageDialog errorDialog;

    @Override
    public String getFieldValue(int inputTypeId) {
        return getTextFromViewId(inputTypeId);
    }

    @Override
    public void onFieldValid(int position) {
        // Nothing
    }

    @Override
    public void onFieldInvalid(int position) {
        // Nothing
    }

    protected void showErrorDialog(String text) {
        // Returns early when isAlive() is false, so no dialog is created.
        if (!this.isAlive()) {
            return;
        }

        this.errorDialog = MessageDialog.newInstance(getString(R.string.generic_erreur), text, true);
        this.errorDialog.show(this.getFragmentManager(), "dialog");
    }

    protected abstract void onViewReady();

    protected abstract boolean isReadyToSend();

    public String getTextFromViewId(int id) {
        // Returns null when no view has this id.
        TextView tv = this.getView().findViewById(id);
        if (tv != null) {
            return tv.getText().toString();
        }
        return null;
    }

    public boolean checkPendingState() {
        return this.isReadyToSend();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.errorDialog != null) {
            // Acts only when a dialog was shown and its getDialog() returns non-null.
            if (this.errorDialog.getDialog() != null) {
                this.errorDialog.dismiss();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onViewReady runs after super, once the view passed in exists.
        super.onViewCreated(view, savedInstanceState);
        this.onViewReady();
    }

}
