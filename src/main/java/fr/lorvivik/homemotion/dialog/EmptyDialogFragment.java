package fr.lorvivik.homemotion.dialog;

import android.view.View;

import b.k.a.c_2;

/**
 * The click handler is empty, so any click routed here is ignored.
 */
public class EmptyDialogFragment extends c_2 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
