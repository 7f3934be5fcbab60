/*
 * Shows the settings home screen: a header with the app name in upper case, the app version, and
 * three rows that each open a settings sub-screen through the hosting ActivitySettings. Row clicks
 * go through onClick to that activity, which is kept only when the fragment is attached to an
 * ActivitySettings. isReadyToSend checks the stored connection preferences, not anything entered
 * on this screen.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivitySettings;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

import java.util.Locale;

public class FragmentSettings extends FragmentErrorDialog implements View.OnClickListener {

    @BindView(R.id.settings_relativelayout_carte)
    protected RelativeLayout mRelativeLayoutCarte;

    @BindView(R.id.settings_relativelayout_connexion_locale)
    protected RelativeLayout mRelativeLayoutConnexionLocale;

    @BindView(R.id.settings_relativelayout_connexion_distante)
    protected RelativeLayout mRelativeLayoutConnexionDistante;

    @BindView(R.id.settings_textview_header)
    protected TextView mTextViewSettings;

    @BindView(R.id.fragment_settings_textview_app_version)
    protected TextView mTextViewAppVersion;

    /**
     * Stays null when the fragment is attached to any other context, and onClick then ignores
     * every row.
     */
    private ActivitySettings activity;

    public static FragmentSettings newInstance() {
        return new FragmentSettings();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof ActivitySettings) {
            activity = (ActivitySettings) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsEvents.logParameters(mContext);
    }

    /**
     * Ready when at least one of the local name, remote name or subdomain preference is non-empty.
     * It shows the error dialog and returns false only when all three are empty or null, since
     * TextUtils.isEmpty accepts both. For example, a stored subdomain alone is enough to pass.
     */
    @Override
    protected boolean isReadyToSend() {

        boolean isNotEmptyForm = true;

        String sLocalName = HelperAlarmPreference.getLocalName(mContext);
        String sDistantName = HelperAlarmPreference.getDistantName(mContext);
        String sSousDomaine = HelperAlarmPreference.getSousDomaine(mContext);

        if (TextUtils.isEmpty(sLocalName) && TextUtils.isEmpty(sDistantName) && TextUtils.isEmpty(sSousDomaine)) {
            showErrorDialog(getString(R.string.reglages_erreur_le_champ_adresse_locale_ne_doit_pas_etre_vide));
            isNotEmptyForm = false;
        }

        return isNotEmptyForm;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.settings;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRelativeLayoutCarte.setOnClickListener(this);
        mRelativeLayoutConnexionLocale.setOnClickListener(this);
        mRelativeLayoutConnexionDistante.setOnClickListener(this);

        // Upper-cased with the device's default locale, then passed into the welcome string as its
        // format argument.
        String sAppText = getString(R.string.app_name_lorvivik).toUpperCase(Locale.getDefault());
        mTextViewSettings.setText(getString(R.string.reglages_welcome, sAppText));

        String version = getAppVersion() + " (" + "" + ")";
        mTextViewAppVersion.setText(getString(R.string.app_version, version));
    }

    @Override
    public void onClick(View v) {

        // Views are compared by identity, so a click on any other view, or one with no
        // ActivitySettings attached, does nothing.
        if (null != activity) {
            if (v == mRelativeLayoutConnexionDistante) {
                activity.showRemoteSettings();
            } else if (v == mRelativeLayoutConnexionLocale) {
                activity.showLocalSettings();
            } else if (v == mRelativeLayoutCarte) {
                activity.showCardAuthSettings();
            }
        }
    }
}
