/*
 * Binds the camera detail fragment's views. The constructor first lets the parent binding attach
 * its own views, then looks up each of this fragment's views by id in the source view and stores
 * it in the matching field. Unbind nulls those fields before the parent clears its own. Optional
 * lookups leave a field null when the layout lacks that id, while required ones (the four
 * direction buttons and the touch view) fail instead.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.api.apiCamera.view.TouchedView;

import fr.lorvivik.homemotion.R;

public class FragmentDetailCamera_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private FragmentDetailCamera target;

  @UiThread
  public FragmentDetailCamera_ViewBinding(FragmentDetailCamera target, View source) {
    // The parent constructor runs first, so inherited fields are bound before this class's fields.
    super(target, source);

    this.target = target;

    // The quoted field name is used only in the lookup's error message. Optional results may be
    // null, so code using these fields must check for null.
    target.mTextViewInfosCamera = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_textview_infos_camera, "field 'mTextViewInfosCamera'", TextView.class);
    target.mButtonEnregistrer = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_enregistrer, "field 'mButtonEnregistrer'", ImageButton.class);
    target.mButtonMicro = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_micro, "field 'mButtonMicro'", ImageButton.class);
    target.mButtonSon = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_son, "field 'mButtonSon'", ImageButton.class);
    target.mButtonPlay = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_play, "field 'mButtonPlay'", ImageButton.class);
    target.mButtonPhoto = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_photo, "field 'mButtonPhoto'", ImageButton.class);
    // Required lookups fail at bind time when the id is missing, so these fields are non-null
    // while bound.
    target.mButtonRight = Utils.findRequiredViewAsType(source, R.id.fragment_detail_camera_button_right, "field 'mButtonRight'", ImageButton.class);
    target.mButtonLeft = Utils.findRequiredViewAsType(source, R.id.fragment_detail_camera_button_left, "field 'mButtonLeft'", ImageButton.class);
    target.mButtonUp = Utils.findRequiredViewAsType(source, R.id.fragment_detail_camera_button_up, "field 'mButtonUp'", ImageButton.class);
    target.mButtonDown = Utils.findRequiredViewAsType(source, R.id.fragment_detail_camera_button_down, "field 'mButtonDown'", ImageButton.class);
    target.mButtonArchives = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_archives, "field 'mButtonArchives'", TextView.class);
    target.mTouchedView = Utils.findRequiredViewAsType(source, R.id.fragment_detail_camera_touchedview, "field 'mTouchedView'", TouchedView.class);
    target.mButtonPosition = Utils.findOptionalViewAsType(source, R.id.fragment_detail_camera_button_position, "field 'mButtonPosition'", ImageView.class);
    target.mImageViewRecIcon = Utils.findOptionalViewAsType(source, R.id.imageview_rec_icon, "field 'mImageViewRecIcon'", ImageView.class);
    target.mImageViewMicroIcon = Utils.findOptionalViewAsType(source, R.id.imageview_micro_icon, "field 'mImageViewMicroIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragmentDetailCamera target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding already reads as unbound.
    this.target = null;

    target.mTextViewInfosCamera = null;
    target.mButtonEnregistrer = null;
    target.mButtonMicro = null;
    target.mButtonSon = null;
    target.mButtonPlay = null;
    target.mButtonPhoto = null;
    target.mButtonRight = null;
    target.mButtonLeft = null;
    target.mButtonUp = null;
    target.mButtonDown = null;
    target.mButtonArchives = null;
    target.mTouchedView = null;
    target.mButtonPosition = null;
    target.mImageViewRecIcon = null;
    target.mImageViewMicroIcon = null;

    // The parent's fields are cleared last, the reverse of the binding order.
    super.unbind();
  }
}
