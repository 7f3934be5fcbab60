/*
 * Binds the light-control fragment's on and off buttons, light image, progress bar and header to
 * views found in the inflated layout, and clears those references in unbind. The parent binding's
 * constructor runs first and its unbind runs last, so the fields it handles are set before and
 * cleared after these five.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentEquipementLumiere_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentEquipementLumiere target;

  @UiThread
  public FragmentEquipementLumiere_ViewBinding(FragmentEquipementLumiere target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if source has no view with that id
    // or the view is not of the given class.
    target.mButtonOnLight = Utils.findRequiredViewAsType(source, R.id.button_on_light, "field 'mButtonOnLight'", TextView.class);
    target.mButtonOffLight = Utils.findRequiredViewAsType(source, R.id.button_off_light, "field 'mButtonOffLight'", TextView.class);
    target.mImageViewLight = Utils.findRequiredViewAsType(source, R.id.imageview_equipement_light, "field 'mImageViewLight'", ImageView.class);
    target.mProgressBarLumiere = Utils.findRequiredViewAsType(source, R.id.progressbar_lumiere, "field 'mProgressBarLumiere'", ProgressBar.class);
    target.mTextViewHeader = Utils.findRequiredViewAsType(source, R.id.fragment_equipements_lumiere_textview_header, "field 'mTextViewHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentEquipementLumiere target = this.target;
    // Because target is cleared just below, a second call to unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonOnLight = null;
    target.mButtonOffLight = null;
    target.mImageViewLight = null;
    target.mProgressBarLumiere = null;
    target.mTextViewHeader = null;

    super.unbind();
  }
}
