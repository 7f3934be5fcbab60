/*
 * Holds one DeviceStatus and renders its seven StatusState parts, each as a label, text style and
 * icon, into paired text and image views. The status comes from saved state or the
 * AlarmStatusManager singleton in onActivityCreated. It can later come from onCentralSelected,
 * which redraws only when the status changes. The status is saved across recreation, and building
 * the options menu sets the action-bar title to the state subtitle string.
 */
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

    @BindView(R.id.textview_alarme) protected TextView mTextViewAlarme;
    @BindView(R.id.textview_piles) protected TextView mTextViewPiles;
    @BindView(R.id.textview_radio) protected TextView mTextViewRadio;
    @BindView(R.id.textview_fenetres) protected TextView mTextViewFenetres;
    @BindView(R.id.textview_boitier) protected TextView mTextViewBoitier;
    @BindView(R.id.textview_transmission_gsm) protected TextView mTextViewTransmissionGsm;
    @BindView(R.id.textview_camera) protected TextView mTextViewCamera;
    @BindView(R.id.imageview_etat_alarme) protected ImageView mImageViewAlarme;
    @BindView(R.id.imageview_etat_piles) protected ImageView mImageViewPiles;
    @BindView(R.id.imageview_etat_radio) protected ImageView mImageViewRadio;
    @BindView(R.id.imageview_etat_fenetres) protected ImageView mImageViewFenetres;
    @BindView(R.id.imageview_etat_boitier) protected ImageView mImageViewBoitier;
    @BindView(R.id.imageview_etat_gsm) protected ImageView mImageViewGsm;
    @BindView(R.id.imageview_etat_camera) protected ImageView mImageViewCamera;

    /**
     * Last status received; null until onActivityCreated or onCentralSelected supplies one.
     */
    private DeviceStatus dataStatus;

    /**
     * Takes only the common drawer arguments, since the status is fetched later rather than passed
     * in.
     */
    public static FragmentEtat newInstance(int sectionNumber, String title, String baseUrl) {
        FragmentEtat fragment = new FragmentEtat();
        Bundle fragmentArguments = new Bundle();
        FragmentInDrawer.putFragmentArguments(fragmentArguments, sectionNumber, title, baseUrl);
        fragment.setArguments(fragmentArguments);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_etat;
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu run and so set the title. The
     * analytics event is logged on every creation, including recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        AnalyticsEvents.logState(mContext);
    }

    /**
     * Returns true, opting this screen into the system-state display.
     */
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
        // A null status or a fragment that is no longer alive leaves the views untouched. A null
        // status from AlarmStatusManager therefore shows nothing.
        if (dataStatus != null && isAlive()) {
            // The loader appears for the duration of this call and is replaced by showContent once
            // all seven rows are filled.
            showProgress(getString(R.string.query_etat_loader));

            // Each of the seven rows repeats the same three steps from one StatusState: label
            // text, text appearance resource, then icon resource.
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
        // The subtitle is set only when the host and its getSupportActionBar() are non-null. The cast assumes the
        // host is an AppCompatActivity.
        if (getActivity() != null) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.etat_nav_subtitle));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onActivityCreated reads this back under the same key.
        outState.putSerializable("data_status", dataStatus);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCentralSelected(DeviceStatus dataStatus) {
        super.onCentralSelected(dataStatus);
        // Redraws only when no status was held yet or the new one is not equal by
        // DeviceStatus.equals. For example, selecting the same central twice renders it once.
        if (this.dataStatus == null || !this.dataStatus.equals(dataStatus)) {
            this.dataStatus = dataStatus;
            showStatus(dataStatus);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Saved state is preferred over the manager, so a recreated fragment shows the status it
        // had before even if the manager now holds another. The key matches onSaveInstanceState.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            dataStatus = (DeviceStatus) savedInstanceState.getSerializable("data_status");
        } else {
            dataStatus = AlarmStatusManager.getInstance(mContext).getStatus();
        }
        showStatus(dataStatus);
    }
}
