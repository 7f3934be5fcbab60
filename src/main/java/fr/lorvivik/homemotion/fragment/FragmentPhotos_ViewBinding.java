/*
 * Binds the views of FragmentPhotos's layout to its fields, on top of the parent fragment binding,
 * and later releases them. The constructor lets the parent binding run first. It then looks up
 * eleven views in the source view by resource id and stores each one in the fragment. Unbind drops
 * this binding's own reference, nulls the same eleven fields and then hands over to the parent
 * unbind. Both must run on the UI thread, and unbind may run only once per binding.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentPhotos_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentPhotos target;

  @UiThread
  public FragmentPhotos_ViewBinding(FragmentPhotos target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: ButterKnife throws an IllegalStateException naming the quoted field
    // when the id is missing from the source view or the view has another type, so a layout
    // without one of these ids fails when it is bound, not later.
    target.mGridViewImages = Utils.findRequiredViewAsType(source, R.id.gridview_images, "field 'mGridViewImages'", GridView.class);
    target.mButtonAccessLive = Utils.findRequiredViewAsType(source, R.id.button_access_live, "field 'mButtonAccessLive'", TextView.class);
    target.mButtonMesImages = Utils.findRequiredViewAsType(source, R.id.button_mes_images, "field 'mButtonMesImages'", TextView.class);
    target.mButtonArchives = Utils.findRequiredViewAsType(source, R.id.button_archives, "field 'mButtonArchives'", TextView.class);
    target.mButtonAccesReglages = Utils.findRequiredViewAsType(source, R.id.button_acces_reglages, "field 'mButtonAccesReglages'", TextView.class);
    target.mLinearLayoutErreur = Utils.findRequiredViewAsType(source, R.id.linearlayout_erreur_photos, "field 'mLinearLayoutErreur'", LinearLayout.class);
    target.mRelativeLayoutPhotos = Utils.findRequiredViewAsType(source, R.id.relativelayout_photos, "field 'mRelativeLayoutPhotos'", RelativeLayout.class);
    target.mLinearLayoutSurveillance = Utils.findRequiredViewAsType(source, R.id.linearlayout_surveillance, "field 'mLinearLayoutSurveillance'", LinearLayout.class);
    target.mProgressBarPhotos = Utils.findRequiredViewAsType(source, R.id.progress_bar_gridview_photos, "field 'mProgressBarPhotos'", ProgressBar.class);
    target.mTextViewEmptyPhotos = Utils.findRequiredViewAsType(source, R.id.textview_empty, "field 'mTextViewEmptyPhotos'", TextView.class);
    target.mProgressBarSurveillance = Utils.findRequiredViewAsType(source, R.id.progress_bar_surveillance, "field 'mProgressBarSurveillance'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentPhotos target = this.target;
    // A second call finds target already null, because the first call cleared it just below, and
    // throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mGridViewImages = null;
    target.mButtonAccessLive = null;
    target.mButtonMesImages = null;
    target.mButtonArchives = null;
    target.mButtonAccesReglages = null;
    target.mLinearLayoutErreur = null;
    target.mRelativeLayoutPhotos = null;
    target.mLinearLayoutSurveillance = null;
    target.mProgressBarPhotos = null;
    target.mTextViewEmptyPhotos = null;
    target.mProgressBarSurveillance = null;

    // The parent unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
