/*
 * Connects three RelativeLayout fields and two TextView fields of FragmentSettings to their views
 * by id, after the parent binding has run. unbind releases them, clearing this class's fields
 * first and calling the parent last.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentSettings_ViewBinding
				extends AbstractFragmentAlarm_ViewBinding
{
	private FragmentSettings target;

	@UiThread
	public FragmentSettings_ViewBinding ( FragmentSettings target, View source ) {
		super(target, source);

		this.target = target;

		// Each lookup throws an exception naming the quoted field when the id is missing from the
		// layout or the view is not of the given type, so the layout must hold all five views.
		target.mRelativeLayoutConnexionLocale = Utils.findRequiredViewAsType(source, R.id.settings_relativelayout_connexion_locale, "field 'mRelativeLayoutConnexionLocale'",
						RelativeLayout.class);
		target.mRelativeLayoutConnexionDistante = Utils.findRequiredViewAsType(source, R.id.settings_relativelayout_connexion_distante, "field 'mRelativeLayoutConnexionDistante'",
						RelativeLayout.class);
		target.mRelativeLayoutCarte = Utils.findRequiredViewAsType(source, R.id.settings_relativelayout_carte, "field 'mRelativeLayoutCarte'", RelativeLayout.class);
		target.mTextViewSettings = Utils.findRequiredViewAsType(source, R.id.settings_textview_header, "field 'mTextViewSettings'", TextView.class);
		target.mTextViewAppVersion = Utils.findRequiredViewAsType(source, R.id.fragment_settings_textview_app_version, "field 'mTextViewAppVersion'", TextView.class);
	}

	@Override
	public void unbind () {
		FragmentSettings target = this.target;
		if ( target == null )
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Nulling the target before the fields means a second unbind call reaches the
		// IllegalStateException above.
		this.target = null;

		target.mRelativeLayoutConnexionLocale = null;
		target.mRelativeLayoutConnexionDistante = null;
		target.mRelativeLayoutCarte = null;
		target.mTextViewSettings = null;
		target.mTextViewAppVersion = null;

		super.unbind();
	}
}
