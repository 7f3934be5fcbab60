/*
 * Edits the local server address and non-secure port, both prefilled from HelperAlarmPreference
 * once the view is ready. isReadyToSend builds an error message from a nested ErrorMessageBuilder
 * that checks only the port. An empty message counts as valid, and each field is then written back
 * only where it differs from the stored value. A non-empty message goes to the error dialog and
 * the method returns false. onCreate logs the local-connection analytics event.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import toolkit.android.common.validation.ErrorMessageBuilder;
import toolkit.android.common.validation.RangeValidator;

public class FragmentSettingsLocale extends FragmentErrorDialog
{
	//region BINDVIEW
	@BindView(R.id.fragment_settings_local_editext_serveur_local)
	protected EditText mEditTextServeurLocal;

	@BindView(R.id.fragment_settings_local_EditText_port_distant_complet_nonsecure)
	protected EditText mEditTextPortNonSecurise;
	//endregion

	//region STATIC

	public static FragmentSettingsLocale newInstance () {
		return new FragmentSettingsLocale();
	}
	//endregion

	//region OVERRIDE

	@Override
	protected void onViewReady () {
		String localName = HelperAlarmPreference.getLocalName(mContext);
		mEditTextServeurLocal.setText(localName);
		String localUnsecurePort = HelperAlarmPreference.getLocalUnsecurePort(mContext);
		mEditTextPortNonSecurise.setText(localUnsecurePort);
	}

	@Override
	protected boolean isReadyToSend () {

		// When the fragment is not alive, nothing is validated, saved or shown, and the method
		// falls through to false.
		if ( isAlive() )
		{
			String ip = mEditTextServeurLocal.getText().toString();
			String errorMessage = buildErrorMessage();

			// Enregistrer les données de connexion.
			if ( TextUtils.isEmpty(errorMessage) )
			{
				// Only the port has a validator, so the address is stored as typed; comparing
				// first avoids a write when nothing changed.
				if ( !HelperAlarmPreference.getLocalName(mContext).equals(ip) )
				{
					HelperAlarmPreference.setLocalName(mContext, ip);
				}
				String unsecurePort = mEditTextPortNonSecurise.getText().toString();
				if ( !HelperAlarmPreference.getLocalUnsecurePort(mContext).equals(unsecurePort) )
				{
					HelperAlarmPreference.setLocalUnsecurePort(mContext, unsecurePort);
				}

				return true;
			}
			else
			{
				showErrorDialog(errorMessage);
			}
		}

		return false;
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		AnalyticsEvents.logConnectionLocal(mContext);
	}
	//endregion

	//region OVERRIDE

	@Override
	protected int getContentLayoutId () {
		return R.layout.fragment_settings_locale;
	}
	//endregion

	//region PRIVATE

	private String buildErrorMessage () {
		// The outer builder carries the configuration-error title and joins its child messages
		// with ". ".
		ErrorMessageBuilder errorMessageBuilder = new ErrorMessageBuilder(getString(R.string.erreur_de_configuration));
		errorMessageBuilder.setSeparator(". ");
		errorMessageBuilder.addBuilder(buildLocaleError());
		return errorMessageBuilder.build();
	}

	private ErrorMessageBuilder buildLocaleError () {
		// Tester la validité du port.
		ErrorMessageBuilder errorMessageBuilder = new ErrorMessageBuilder(getString(R.string.reglages_erreur_configuration_locale_invalide));
		// The inner builder hides its own title and joins its validator messages with ", ".
		errorMessageBuilder.setShowTitle(false);
		errorMessageBuilder.setSeparator(", ");
		// The range validator is tied to the port field by its id; 65535 is the largest 16-bit
		// port number.
		errorMessageBuilder.addValidator(
				new RangeValidator(R.id.fragment_settings_local_EditText_port_distant_complet_nonsecure, 0, 65535,
								getString(R.string.reglages_avances_erreur_le_port_non_securise_doit_etre_entre_et_generalement), FragmentSettingsLocale.this)
		);
		return errorMessageBuilder;
	}
	//endregion



}
