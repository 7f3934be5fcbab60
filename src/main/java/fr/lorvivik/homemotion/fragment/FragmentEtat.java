package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.StatusState;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

/**
 * Fragment affichant l'état de la centrale.
 * L'interface principale se compose des icones représentant :
 * - l'état de la connexion de la centrale au réseau GSM
 * - l'alarme activée/désactivée
 * - l'état des piles de la centrale
 * - l'état de la communication de la centrale avec les accessoires sans fil périphériques (Radio)
 * - l'état de l'ouverture/fermeture des ouvrants (Fenêtres)
 * - l'état de l'ouverture/fermeture du boîtier de la centrale (Boîtier)
 * - l'état de la caméra
 */
public class FragmentEtat extends FragmentInDrawer {

    @BindView protected TextView mTextViewAlarme;
    @BindView protected TextView mTextViewPiles;
    @BindView protected TextView mTextViewRadio;
    @BindView protected TextView mTextViewFenetres;
    @BindView protected TextView mTextViewBoitier;
    @BindView protected TextView mTextViewTransmissionGsm;
    @BindView protected TextView mTextViewCamera;
    @BindView protected ImageView mImageViewAlarme;
    @BindView protected ImageView mImageViewPiles;
    @BindView protected ImageView mImageViewRadio;
    @BindView protected ImageView mImageViewFenetres;
    @BindView protected ImageView mImageViewBoitier;
    @BindView protected ImageView mImageViewGsm;
    @BindView protected ImageView mImageViewCamera;

    /**
     * The status currently displayed. It is saved under "data_status" and compared in
     * onCentralSelected to skip redrawing an equal status.
     */
    private DeviceStatus dataStatus;

    public static FragmentEtat newInstance(int drawerItemId, String transmitterInstallationId, String transmitterName) {
        FragmentEtat fragment = new FragmentEtat();
        Bundle fragmentArguments = new Bundle();
        FragmentInDrawer.putFragmentArguments(fragmentArguments, drawerItemId, transmitterInstallationId, transmitterName);
        fragment.G1(fragmentArguments);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_etat;
    }

    @Override
    public void E0(Bundle savedInstanceState) {
        super.E0(savedInstanceState);
        H1(true);

        AnalyticsEvents.logState(mContext);
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    /**
     * Affiche l'état de la centrale.
     *
     * @param dataStatus état de la centrale à afficher
     */
    protected void showStatus(DeviceStatus dataStatus) {
        // A null status or a dead fragment leaves the screen untouched, loader included. Otherwise
        // the loader is shown, the seven rows are filled, and showContent ends it. Each
        // StatusState getter must return non-null, since every result is dereferenced.
        if (dataStatus != null && isAlive()) {
            showProgress(k0(R.string.query_etat_loader));

            StatusState alarmState = dataStatus.getAlarmStatus();
            mTextViewAlarme.setText(alarmState.getLabel());
            mTextViewAlarme.setTextAppearance(mContext, alarmState.getStyleRes());
            mImageViewAlarme.setImageResource(alarmState.getIconRes());

            StatusState pilesState = dataStatus.getPilesStatus();
            mTextViewPiles.setText(pilesState.getLabel());
            mTextViewPiles.setTextAppearance(mContext, pilesState.getStyleRes());
            mImageViewPiles.setImageResource(pilesState.getIconRes());

            StatusState radioState = dataStatus.getRadioStatus();
            mTextViewRadio.setText(radioState.getLabel());
            mTextViewRadio.setTextAppearance(mContext, radioState.getStyleRes());
            mImageViewRadio.setImageResource(radioState.getIconRes());

            StatusState windowsState = dataStatus.getWindowsStatus();
            mTextViewFenetres.setText(windowsState.getLabel());
            mTextViewFenetres.setTextAppearance(mContext, windowsState.getStyleRes());
            mImageViewFenetres.setImageResource(windowsState.getIconRes());

            StatusState boxState = dataStatus.getBoxStatus();
            mTextViewBoitier.setText(boxState.getLabel());
            mTextViewBoitier.setTextAppearance(mContext, boxState.getStyleRes());
            mImageViewBoitier.setImageResource(boxState.getIconRes());

            StatusState gsmState = dataStatus.getGsmStatus();
            mTextViewTransmissionGsm.setText(gsmState.getLabel());
            mTextViewTransmissionGsm.setTextAppearance(mContext, gsmState.getStyleRes());
            mImageViewGsm.setImageResource(gsmState.getIconRes());

            StatusState cameraState = dataStatus.getCameraStatus();
            mTextViewCamera.setText(cameraState.getLabel());
            mTextViewCamera.setTextAppearance(mContext, cameraState.getStyleRes());
            mImageViewCamera.setImageResource(cameraState.getIconRes());

            showContent();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The subtitle is set only when the host and N().C() are non-null. The cast assumes the
        // host is an AppCompatActivity.
        if (N() != null) {
            if (((AppCompatActivity) N()).C() != null) {
                ((AppCompatActivity) N()).C().z(k0(R.string.etat_nav_subtitle));
            }
        }
    }

    @Override
    public void Z0(Bundle outState) {
        // y0 reads this back under the same key.
        outState.putSerializable("data_status", dataStatus);
        super.Z0(outState);
    }

    @Override
    public void onCentralSelected(DeviceStatus dataStatus) {
        super.onCentralSelected(dataStatus);
        // The superclass is notified every time, but this screen redraws only when the new status
        // is not equal to the current one.
        if (this.dataStatus == null || !this.dataStatus.equals(dataStatus)) {
            this.dataStatus = dataStatus;
            showStatus(dataStatus);
        }
    }

    @Override
    public void y0(@Nullable Bundle savedInstanceState) {
        super.y0(savedInstanceState);
        // Saved state takes priority over the manager's current status. A null from either source
        // makes showStatus do nothing.
        if (savedInstanceState != null) {
            dataStatus = (DeviceStatus) savedInstanceState.getSerializable("data_status");
        } else {
            dataStatus = AlarmStatusManager.getInstance(mContext).getStatus();
        }
        showStatus(dataStatus);
    }
}
