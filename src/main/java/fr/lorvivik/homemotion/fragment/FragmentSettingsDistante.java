/*
 * Edits the remote server address and the secure-connection switch. onViewReady rebuilds the
 * address from the stored subdomain and domain preferences and sets the switch without firing its
 * listener. Each user toggle updates the labels and stores the secure mode at once. isReadyToSend
 * validates the address, strips any protocol and www prefix, splits the rest at the first dot and
 * stores each part only when it differs from the stored value. One regular expression drives both
 * the validation and the split.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

import toolkit.android.common.validation.ErrorMessageBuilder;
import toolkit.android.common.validation.RegexValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentSettingsDistante extends FragmentErrorDialog implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.fragment_settings_distante_EditText_serveur_distant)
    protected EditText mEditTextServeurDistant;

    @BindView(R.id.fragment_settings_distante_TextView_http)
    protected TextView mTextViewHttp;

    @BindView(R.id.fragment_settings_distante_textview_definition_connexion)
    protected TextView mTextViewDefinitionConnexion;

    @BindView(R.id.fragment_settings_distante_switch_connexion_securisee)
    protected SwitchCompat mSwitchConnexion;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_settings_distante;
    }

    public static FragmentSettingsDistante newInstance() {
        return new FragmentSettingsDistante();
    }

    /**
     * An empty address skips validation and returns "", which isReadyToSend treats as success.
     * Otherwise the result is the titled message with the validation builder added, joined with ".
     * ".
     */
    private String buildErrorMessage() {

        ErrorMessageBuilder builder = new ErrorMessageBuilder(getString(R.string.erreur_de_configuration));
        builder.setSeparator(". ");

        if (!TextUtils.isEmpty(mEditTextServeurDistant.getText().toString())) {
            builder.addBuilder(buildValidationError());
            return builder.build();
        }

        return "";
    }

    /**
     * The listener is removed around setChecked, so restoring the stored state neither logs
     * analytics nor writes the preference again. The labels are then updated by hand because the
     * listener did not run.
     */
    private void updateSecureSwitch(boolean isChecked) {

        mSwitchConnexion.setOnCheckedChangeListener(null);
        mSwitchConnexion.setChecked(isChecked);
        mSwitchConnexion.setOnCheckedChangeListener(this);
        updateConnectionLabels(isChecked);
    }

    private String extractDomain(String sUrl) {
        return extractGroup(sUrl, 2);
    }

    // Returns the requested group of "subdomain.domain", or "" when the address does not match
    private String extractGroup(String sUrl, int group) {
        // Group 1 cannot hold a dot, so the split falls at the first dot: "maison.example.fr"
        // gives "maison" and "example.fr". matches() needs the whole string, so
        // "maison.example.FR" fails and both groups come back "".
        Matcher matcher = Pattern.compile("([a-zéçA-Z_0-9-]+)\\.([a-zéçA-Z_0-9-]*[\\.[a-z]]*)").matcher(sUrl);
        return matcher.matches() ? matcher.group(group) : "";
    }

    private String extractSubdomain(String sUrl) {
        return extractGroup(sUrl, 1);
    }

    private ErrorMessageBuilder buildValidationError() {

        ErrorMessageBuilder messageBuilder = new ErrorMessageBuilder(getString(R.string.reglages_erreur_configuration_distante_complete_invalide));
        messageBuilder.setShowTitle(false);
        messageBuilder.setSeparator(", ");

        // Uses the same pattern as extractGroup; keep the two identical so that an address passing
        // validation can also be split into both parts.
        messageBuilder.addValidator(new RegexValidator(R.id.fragment_settings_distante_EditText_serveur_distant,
                "([a-zéçA-Z_0-9-]+)\\.([a-zéçA-Z_0-9-]*[\\.[a-z]]*)",
                getString(R.string.reglages_erreur_le_champ_adresse_du_serveur_doit_comporter_deux_parties_sousdomaine_domaine), this));

        return messageBuilder;
    }

    private void updateConnectionLabels(boolean isChecked) {

        // Checked means HTTPS; each mode sets the prefix label, the mode title and the switch
        // description.
        if (isChecked) {
            mTextViewHttp.setText(R.string.https);
            mTextViewDefinitionConnexion.setText(R.string.reglages_connexion_securisee);
            mSwitchConnexion.setText(R.string.reglages_connexion_securisee_description);
        } else {
            mTextViewHttp.setText(R.string.http);
            mTextViewDefinitionConnexion.setText(R.string.reglages_connexion_rapide);
            mSwitchConnexion.setText(R.string.reglages_connexion_rapide_definition);
        }
    }

    @Override
    protected void onViewReady() {
        String sDistantName = HelperAlarmPreference.getDistantName(mContext);
        String sSousDomaine = HelperAlarmPreference.getSousDomaine(mContext);
        boolean isSecureModeEnable = HelperAlarmPreference.isSecureMode(mContext);

        // Rebuilt only when a part is stored; for example, subdomain "maison" and domain
        // "example.fr" show "maison.example.fr".
        if (!TextUtils.isEmpty(sSousDomaine) || !TextUtils.isEmpty(sDistantName)) {
            mEditTextServeurDistant.setText(sSousDomaine + "." + sDistantName);
        }

        updateSecureSwitch(isSecureModeEnable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AnalyticsEvents.logConnectionRemote(mContext);
    }

    private String stripProtocol(String sAddress) {
        if (TextUtils.isEmpty(sAddress)) {
            return sAddress;
        }
        if (sAddress.startsWith("http://")) {
            sAddress = sAddress.replace("http://", "");
        }
        if (sAddress.startsWith("https://")) {
            sAddress = sAddress.replace("https://", "");
        }
        if (sAddress.startsWith("www.")) {
            sAddress = sAddress.replace("www.", "");
        }

        return sAddress;
    }

    @Override
    protected boolean isReadyToSend() {

        boolean bReturnValue = false;

        if (isAlive()) {
            String sAddress = mEditTextServeurDistant.getText().toString();
            String errorMessage = buildErrorMessage();

            if (TextUtils.isEmpty(errorMessage)) {

                // Stripping happens after validation, which ran on the unstripped text.
                sAddress = stripProtocol(sAddress);


                // An empty address passed validation but matches nothing, so both parts become ""
                // and the stored values are cleared.
                String subDomain = extractSubdomain(sAddress);
                String distantName = extractDomain(sAddress);

                String sCurrentDistantName = HelperAlarmPreference.getDistantName(mContext);
                String sCurrentSubDomain = HelperAlarmPreference.getSousDomaine(mContext);

                // Each preference is written only when it differs from the stored value.
                if (!sCurrentDistantName.equals(distantName)) {
                    HelperAlarmPreference.setDistantName(mContext, distantName);
                }

                if (!sCurrentSubDomain.equals(subDomain)) {
                    HelperAlarmPreference.setSousDomaine(mContext, subDomain);
                }
                bReturnValue = true;
            } else {
                showErrorDialog(errorMessage);
            }
        }

        return bReturnValue;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitchConnexion.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Only the secure switch is handled, and its change is stored at once rather than in
        // isReadyToSend.
        if (compoundButton == mSwitchConnexion) {
            AnalyticsEvents.logParametersConnexionSwitch(mContext, !isChecked);
            updateConnectionLabels(isChecked);
            HelperAlarmPreference.setSecureMode(mContext, isChecked);
        }
    }
}
