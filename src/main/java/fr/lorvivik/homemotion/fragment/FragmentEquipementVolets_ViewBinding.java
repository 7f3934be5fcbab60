/*
 * Binds the shutter fragment's up, stop and down buttons, shutter image, progress bar and header
 * to views found in the inflated layout, and clears those references in unbind. The parent binding
 * runs first on bind and last on unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentEquipementVolets_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentEquipementVolets target;

  @UiThread
  public FragmentEquipementVolets_ViewBinding(FragmentEquipementVolets target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent from source or
    // the view is of another class.
    target.mButtonUp = Utils.findRequiredViewAsType(source, R.id.button_up, "field 'mButtonUp'", TextView.class);
    target.mButtonStop = Utils.findRequiredViewAsType(source, R.id.button_stop, "field 'mButtonStop'", TextView.class);
    target.mButtonDown = Utils.findRequiredViewAsType(source, R.id.button_down, "field 'mButtonDown'", TextView.class);
    target.mImageViewVolets = Utils.findRequiredViewAsType(source, R.id.imageview_equipement_volets, "field 'mImageViewVolets'", ImageView.class);
    target.mProgressBarVolets = Utils.findRequiredViewAsType(source, R.id.progressbar_volets, "field 'mProgressBarVolets'", ProgressBar.class);
    target.mTextViewHeader = Utils.findRequiredViewAsType(source, R.id.fragment_equipements_volets_textview_header, "field 'mTextViewHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentEquipementVolets target = this.target;
    // Clearing target before the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the detached views. A click handler or
    // timer reaching them afterwards would see null.
    target.mButtonUp = null;
    target.mButtonStop = null;
    target.mButtonDown = null;
    target.mImageViewVolets = null;
    target.mProgressBarVolets = null;
    target.mTextViewHeader = null;

    super.unbind();
  }
}
