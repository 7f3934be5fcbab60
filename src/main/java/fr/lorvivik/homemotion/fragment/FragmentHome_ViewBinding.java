/*
 * Connects FragmentHome's view fields to the views of its inflated layout, and clears them again.
 * The constructor first lets the base binding fill the inherited fields, then looks up each of
 * this fragment's views by id with its expected type. unbind nulls these fields and then lets the
 * base class clear its own; a binding can be unbound only once.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentHome_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  /**
   * Set in the constructor and nulled in unbind; when it is null, the binding has already been
   * released.
   */
  private FragmentHome target;

  @UiThread
  public FragmentHome_ViewBinding(FragmentHome target, View view) {
    super(target, view);

    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field description is
    // what ButterKnife reports when it does not.
    target.mEditTextHost = Utils.findRequiredViewAsType(view, R.id.fragment_home_EditText_host, "field 'mEditTextHost'", TextView.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(view, R.id.fragment_home_EditText_password, "field 'mEditTextPassword'", EditText.class);
    target.mTextViewOne = Utils.findRequiredViewAsType(view, R.id.textview_one, "field 'mTextViewOne'", TextView.class);
    target.mTextViewTwo = Utils.findRequiredViewAsType(view, R.id.textview_two, "field 'mTextViewTwo'", TextView.class);
    target.mTextViewThree = Utils.findRequiredViewAsType(view, R.id.textview_three, "field 'mTextViewThree'", TextView.class);
    target.mTextViewFour = Utils.findRequiredViewAsType(view, R.id.textview_four, "field 'mTextViewFour'", TextView.class);
    target.mTextViewFive = Utils.findRequiredViewAsType(view, R.id.textview_five, "field 'mTextViewFive'", TextView.class);
    target.mTextViewSix = Utils.findRequiredViewAsType(view, R.id.textview_six, "field 'mTextViewSix'", TextView.class);
    target.mTextViewSeven = Utils.findRequiredViewAsType(view, R.id.textview_seven, "field 'mTextViewSeven'", TextView.class);
    target.mTextViewHeight = Utils.findRequiredViewAsType(view, R.id.textview_height, "field 'mTextViewHeight'", TextView.class);
    target.mTextViewNine = Utils.findRequiredViewAsType(view, R.id.textview_nine, "field 'mTextViewNine'", TextView.class);
    target.mTextViewTen = Utils.findRequiredViewAsType(view, R.id.textview_ten, "field 'mTextViewTen'", TextView.class);
    target.mImageViewCancel = Utils.findRequiredViewAsType(view, R.id.imageview_ic_cancel, "field 'mImageViewCancel'", ImageView.class);
    target.mTextViewDemo = Utils.findRequiredViewAsType(view, R.id.textview_demo, "field 'mTextViewDemo'", TextView.class);
    target.mTextViewAppVersion = Utils.findRequiredViewAsType(view, R.id.fragment_home_textview_app_version, "field 'mTextViewAppVersion'", TextView.class);
  }

  /**
   * A second call throws. The target reference is dropped before its fields are nulled, and the
   * base unbind runs last. Afterwards the fragment's view fields are null, which resetLoginState
   * in FragmentHome guards against.
   */
  @Override
  public void unbind() {
    FragmentHome target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;

    target.mEditTextHost = null;
    target.mEditTextPassword = null;
    target.mTextViewOne = null;
    target.mTextViewTwo = null;
    target.mTextViewThree = null;
    target.mTextViewFour = null;
    target.mTextViewFive = null;
    target.mTextViewSix = null;
    target.mTextViewSeven = null;
    target.mTextViewHeight = null;
    target.mTextViewNine = null;
    target.mTextViewTen = null;
    target.mImageViewCancel = null;
    target.mTextViewDemo = null;
    target.mTextViewAppVersion = null;

    super.unbind();
  }
}
