/*
 * Binds the four views of the camera-naming fragment into its fields by id, on top of the parent
 * binding. unbind nulls them so the fragment keeps no view references afterwards.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAddCameraNameVisidom_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentAddCameraNameVisidom target;

  @UiThread
  public FragmentAddCameraNameVisidom_ViewBinding(FragmentAddCameraNameVisidom target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws at once if the layout lacks the id or the view is not of the given type.
    target.mTextViewConfirmAddCamera = Utils.findRequiredViewAsType(source, R.id.textview_confirm_add_camera, "field 'mTextViewConfirmAddCamera'", TextView.class);
    target.mTextViewInfoName = Utils.findRequiredViewAsType(source, R.id.textview_info_name_camera, "field 'mTextViewInfoName'", TextView.class);
    target.mButtonOk = Utils.findRequiredViewAsType(source, R.id.button_ok_name_camera, "field 'mButtonOk'", Button.class);
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.edit_text_name_camera, "field 'mEditTextName'", EditText.class);
  }

  @Override
  public void unbind() {
    FragmentAddCameraNameVisidom target = this.target;
    // Clearing target first means a repeated unbind() throws rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewConfirmAddCamera = null;
    target.mTextViewInfoName = null;
    target.mButtonOk = null;
    target.mEditTextName = null;

    // Own fields are cleared first, then the parent's.
    super.unbind();
  }
}
