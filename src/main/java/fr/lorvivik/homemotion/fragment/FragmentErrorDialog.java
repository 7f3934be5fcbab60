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
public abstract class FragmentErrorDialog extends AbstractFragmentAlarm implements d.a.a.d.a_2.a_3 {

    private MessageDialog errorDialog;

    @Override
    public String f(int inputTypeId) {
        return getTextFromViewId(inputTypeId);
    }

    @Override
    public void B(int position) {
        // Nothing
    }

    @Override
    public void C(int position) {
        // Nothing
    }

    protected void showErrorDialog(String text) {
        // Returns early when isAlive2() is false, so no dialog is created.
        if (!this.isAlive2()) {
            return;
        }

        this.errorDialog = MessageDialog.newInstance(k0(R.string.generic_erreur), text, true);
        this.errorDialog.c2(this.Z(), "dialog");
    }

    protected abstract void onViewReady();

    protected abstract boolean isReadyToSend();

    public String getTextFromViewId(int id) {
        // Returns null when no view has this id.
        TextView tv = this.m0().findViewById(id);
        if (tv != null) {
            return tv.getText().toString();
        }
        return null;
    }

    public boolean checkPendingState() {
        return this.isReadyToSend();
    }

    @Override
    public void U0() {
        super.U0();
        if (this.errorDialog != null) {
            // Acts only when a dialog was shown and its Y1() returns non-null.
            if (this.errorDialog.Y1() != null) {
                this.errorDialog.W1();
            }
        }
    }

    @Override
    public void c1(View view, @Nullable Bundle savedInstanceState) {
        // onViewReady runs after super, once the view passed in exists.
        super.c1(view, savedInstanceState);
        this.onViewReady();
    }

}
