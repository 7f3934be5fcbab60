/*
 * Binds the photo detail page's views onto the fragment's fields: the constructor looks up each
 * view by id in the given root and stores it, and unbind clears them. The parent binding handles
 * the fields the parent fragment declares, both when binding and when clearing.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentDetailPhotosItem_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentDetailPhotosItem target;

  @UiThread
  public FragmentDetailPhotosItem_ViewBinding(FragmentDetailPhotosItem target, View source) {
    // The parent binding runs first, so its fields are set before the ones below.
    // Utils.findRequiredViewAsType throws if an id is missing or the view has a different type.
    super(target, source);

    this.target = target;

    target.mImageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageview_detail_photo_item, "field 'mImageViewPhoto'", ImageView.class);
    target.mImageViewPause = Utils.findRequiredViewAsType(source, R.id.imageview_pause, "field 'mImageViewPause'", ImageView.class);
    target.mTextViewIndex = Utils.findRequiredViewAsType(source, R.id.fragment_detail_photos_item_textview_index, "field 'mTextViewIndex'", TextView.class);
    target.mLinearLayoutButtons = Utils.findRequiredViewAsType(source, R.id.linearlayout_buttons_photos, "field 'mLinearLayoutButtons'", LinearLayout.class);
    target.mTextViewAnnuler = Utils.findRequiredViewAsType(source, R.id.textview_photos_annuler, "field 'mTextViewAnnuler'", TextView.class);
    target.mTextViewAction = Utils.findRequiredViewAsType(source, R.id.textview_action, "field 'mTextViewAction'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentDetailPhotosItem target = this.target;
    // A second unbind throws. The target reference is cleared before the fields are nulled, and
    // the parent unbind runs last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewPhoto = null;
    target.mImageViewPause = null;
    target.mTextViewIndex = null;
    target.mLinearLayoutButtons = null;
    target.mTextViewAnnuler = null;
    target.mTextViewAction = null;

    super.unbind();
  }
}
