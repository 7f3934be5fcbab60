/*
 * Binds the state fragment's seven labels and seven icons to views found in the inflated layout,
 * and clears all fourteen references in unbind. The parent binding runs first on bind and last on
 * unbind, covering the inherited fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentEtat_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentEtat target;

  @UiThread
  public FragmentEtat_ViewBinding(FragmentEtat target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if source has no view with that id
    // or the view is not of the stated class. A layout missing any of the seven rows therefore
    // fails at bind time rather than later in showStatus.
    target.mTextViewAlarme = Utils.findRequiredViewAsType(source, R.id.textview_alarme, "field 'mTextViewAlarme'", TextView.class);
    target.mTextViewPiles = Utils.findRequiredViewAsType(source, R.id.textview_piles, "field 'mTextViewPiles'", TextView.class);
    target.mTextViewRadio = Utils.findRequiredViewAsType(source, R.id.textview_radio, "field 'mTextViewRadio'", TextView.class);
    target.mTextViewFenetres = Utils.findRequiredViewAsType(source, R.id.textview_fenetres, "field 'mTextViewFenetres'", TextView.class);
    target.mTextViewBoitier = Utils.findRequiredViewAsType(source, R.id.textview_boitier, "field 'mTextViewBoitier'", TextView.class);
    target.mTextViewTransmissionGsm = Utils.findRequiredViewAsType(source, R.id.textview_transmission_gsm, "field 'mTextViewTransmissionGsm'", TextView.class);
    target.mTextViewCamera = Utils.findRequiredViewAsType(source, R.id.textview_camera, "field 'mTextViewCamera'", TextView.class);
    // The icons are bound in a different order from the field declarations. Order has no effect,
    // since each lookup is independent.
    target.mImageViewAlarme = Utils.findRequiredViewAsType(source, R.id.imageview_etat_alarme, "field 'mImageViewAlarme'", ImageView.class);
    target.mImageViewBoitier = Utils.findRequiredViewAsType(source, R.id.imageview_etat_boitier, "field 'mImageViewBoitier'", ImageView.class);
    target.mImageViewCamera = Utils.findRequiredViewAsType(source, R.id.imageview_etat_camera, "field 'mImageViewCamera'", ImageView.class);
    target.mImageViewFenetres = Utils.findRequiredViewAsType(source, R.id.imageview_etat_fenetres, "field 'mImageViewFenetres'", ImageView.class);
    target.mImageViewGsm = Utils.findRequiredViewAsType(source, R.id.imageview_etat_gsm, "field 'mImageViewGsm'", ImageView.class);
    target.mImageViewPiles = Utils.findRequiredViewAsType(source, R.id.imageview_etat_piles, "field 'mImageViewPiles'", ImageView.class);
    target.mImageViewRadio = Utils.findRequiredViewAsType(source, R.id.imageview_etat_radio, "field 'mImageViewRadio'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentEtat target = this.target;
    // target is cleared before the fields, so a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all fourteen fields drops the fragment's references to the detached views while the
    // fragment instance itself may live on.
    target.mTextViewAlarme = null;
    target.mTextViewPiles = null;
    target.mTextViewRadio = null;
    target.mTextViewFenetres = null;
    target.mTextViewBoitier = null;
    target.mTextViewTransmissionGsm = null;
    target.mTextViewCamera = null;
    target.mImageViewAlarme = null;
    target.mImageViewBoitier = null;
    target.mImageViewCamera = null;
    target.mImageViewFenetres = null;
    target.mImageViewGsm = null;
    target.mImageViewPiles = null;
    target.mImageViewRadio = null;

    // Clears the fields bound by the parent binding after this class's own.
    super.unbind();
  }
}
