/*
 * Fills the view fields of a FragmentAddCameraVisidom with views from the add-camera layout and
 * later clears them. The parent binding binds its own views first; unbind clears these fields,
 * then hands off to the parent, and works once per instance.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import fr.lorvivik.homemotion.R;

public class FragmentAddCameraVisidom_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  /**
   * Holds the bound fragment so unbind can reach its fields; null means the bindings are already
   * cleared.
   */
  private FragmentAddCameraVisidom target;
  
  @UiThread
  public FragmentAddCameraVisidom_ViewBinding(FragmentAddCameraVisidom target, View source) {
    super(target, source);
    this.target = target;
    // Fails if the id is absent or not an EditText; the quoted text names the field in that
    // failure.
    target.mEditTextFirstDid = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_text_first_did_part, "field 'mEditTextFirstDid'", EditText.class);
    target.mEditTextSecondDid = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_text_second_did_part, "field 'mEditTextSecondDid'", EditText.class);
    target.mEditTextThirdDid = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_text_third_did_part, "field 'mEditTextThirdDid'", EditText.class);
    target.mEditTextPassword = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_text_password_camera, "field 'mEditTextPassword'", EditText.class);
    target.mButtonContinue = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.button_continue_add_camera, "field 'mButtonContinue'", Button.class);
    // Looked up as a plain View, so no type check applies.
    target.mViewForm = butterknife.internal.Utils.findRequiredView(source, R.id.fragment_add_camera_form, "field 'mViewForm'");
    target.mTextViewConseil = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textView_conseil, "field 'mTextViewConseil'", TextView.class);
  }
  
  @Override
  public void unbind() {
    FragmentAddCameraVisidom target = this.target;
    if (target != null) {
      // Nulling this first makes any later unbind call throw.
      this.target = null;
      target.mEditTextFirstDid = null;
      target.mEditTextSecondDid = null;
      target.mEditTextThirdDid = null;
      target.mEditTextPassword = null;
      target.mButtonContinue = null;
      target.mViewForm = null;
      target.mTextViewConseil = null;
      super.unbind();
      return;
    } 
    // Reached when unbind is called a second time.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
