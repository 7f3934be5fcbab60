/*
 * Connects the two EditText fields of FragmentSettingsLocale to their views by id after the parent
 * binding runs, and clears them again in unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentSettingsLocale_ViewBinding
				extends AbstractFragmentAlarm_ViewBinding
{
	private FragmentSettingsLocale target;

	@UiThread
	public FragmentSettingsLocale_ViewBinding ( FragmentSettingsLocale target, View source ) {
		super(target, source);

		this.target = target;

		// The quoted field name appears in the exception raised when the id is absent or the view
		// has another type.
		target.mEditTextServeurLocal = Utils.findRequiredViewAsType(source, R.id.fragment_settings_local_editext_serveur_local, "field 'mEditTextServeurLocal'",
						EditText.class);
		target.mEditTextPortNonSecurise =
						Utils.findRequiredViewAsType(source, R.id.fragment_settings_local_EditText_port_distant_complet_nonsecure, "field 'mEditTextPortNonSecurise'",
										EditText.class);
	}

	@Override
	public void unbind () {
		FragmentSettingsLocale target = this.target;
		if ( target == null )
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target first makes a second unbind throw; super.unbind runs only after this
		// class's fields are nulled.
		this.target = null;

		target.mEditTextServeurLocal = null;
		target.mEditTextPortNonSecurise = null;

		super.unbind();
	}
}
