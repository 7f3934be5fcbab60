/*
 * Binds the four views of the remote-settings screen into FragmentSettingsDistante after the
 * parent binding has run, and on unbind clears them before passing on to the parent unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentSettingsDistante_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentSettingsDistante target;

  @UiThread
  public FragmentSettingsDistante_ViewBinding(FragmentSettingsDistante target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required and type-checked: a missing id, or a view of another type, makes
    // binding fail with an exception naming the quoted field.
    target.mEditTextServeurDistant = Utils.findRequiredViewAsType(source, R.id.fragment_settings_distante_EditText_serveur_distant, "field 'mEditTextServeurDistant'", EditText.class);
    target.mTextViewHttp = Utils.findRequiredViewAsType(source, R.id.fragment_settings_distante_TextView_http, "field 'mTextViewHttp'", TextView.class);
    target.mTextViewDefinitionConnexion = Utils.findRequiredViewAsType(source, R.id.fragment_settings_distante_textview_definition_connexion, "field 'mTextViewDefinitionConnexion'", TextView.class);
    target.mSwitchConnexion = Utils.findRequiredViewAsType(source, R.id.fragment_settings_distante_switch_connexion_securisee, "field 'mSwitchConnexion'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    FragmentSettingsDistante target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so this binding no longer refers to the fragment.
    this.target = null;

    target.mEditTextServeurDistant = null;
    target.mTextViewHttp = null;
    target.mTextViewDefinitionConnexion = null;
    target.mSwitchConnexion = null;

    super.unbind();
  }
}
