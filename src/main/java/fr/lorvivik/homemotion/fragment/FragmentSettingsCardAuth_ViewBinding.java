/*
 * Binds the card screen's code-error label into FragmentSettingsCardAuth after the parent binding
 * has run, and on unbind clears it before passing on to the parent unbind; the lookup throws if
 * the layout lacks the id.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentSettingsCardAuth_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentSettingsCardAuth target;

  @UiThread
  public FragmentSettingsCardAuth_ViewBinding(FragmentSettingsCardAuth target, View source) {
    super(target, source);

    this.target = target;

    target.mTextViewErrorCode = Utils.findRequiredViewAsType(source, R.id.textview_code_error, "field 'mTextViewErrorCode'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentSettingsCardAuth target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTextViewErrorCode = null;

    super.unbind();
  }
}
