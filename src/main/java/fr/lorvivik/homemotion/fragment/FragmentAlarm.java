package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataCentraleState;
import fr.lorvivik.homemotion.model.DataPilotage;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

/**
 * Base for the alarm screen. The zone flags hold the selection shown on screen, which may differ
 * from the state in pilotage until OK sends it. Subclasses provide the content view, the zone
 * backgrounds and the summary.
 */
public abstract class FragmentAlarm extends FragmentPilotage {

    @BindView(R.id.progress_bar_home)
    protected ProgressBar mProgress;

    @BindView(R.id.imageview_home_alarme)
    protected ImageView mImageViewHome;

    @BindView(R.id.linearlayout_button_zoneA)
    protected View mLinearLayoutZoneA;
    @BindView(R.id.linearlayout_button_zoneB)
    protected View mLinearLayoutZoneB;
    @BindView(R.id.linearlayout_button_zoneC)
    protected View mLinearLayoutZoneC;

    @BindView(R.id.textview_zoneA)
    protected TextView mTextViewZoneA;
    @BindView(R.id.textview_zoneB)
    protected TextView mTextViewZoneB;
    @BindView(R.id.textview_zoneC)
    protected TextView mTextViewZoneC;

    @BindView(R.id.textview_button_ok)
    protected TextView mTextViewOk;
    @BindView(R.id.textview_button_annuler)
    protected TextView mTextViewAnnuler;

    /**
     * Indicateur de mode sous-alarme Zone A
     */
    protected boolean zoneAEnabled;
    /**
     * Indicateur de mode sous-alarme Zone B
     */
    protected boolean zoneBEnabled;
    /**
     * Indicateur de mode sous-alarme Zone C
     */
    protected boolean zoneCEnabled;

    /**
     * Non-null while the user edits zones: set from pilotage on the first zone click, cleared by
     * OK or Annuler. sendPilotage sends nothing while it is null.
     */
    private DataPilotage previousPilotage;
    /**
     * Set by OK and consumed by showPilotage once the resulting state is drawn, so the toast
     * appears once. It is kept across instance state saving.
     */
    private boolean mustShowToast;

    /**
     * Simulation de l'envoi de la requ&ecirc;te asynchrone en mode d&eacutemo.
     */
    private void simulateDemoSend() {
        // Demo mode sends nothing: the selected zones go into an empty pilotage, which is shown
        // after 2000 ms as if the central had answered.
        pilotage = createEmptyPilotage();
        pilotage.getState().zoneAOn = zoneAEnabled;
        pilotage.getState().zoneBOn = zoneBEnabled;
        pilotage.getState().zoneCOn = zoneCEnabled;
        mTextViewOk.postDelayed(new Runnable() {

            @Override
            public void run() {
                showPilotage(pilotage);
                showConfirmationToast();
            }
        }, 2000);
    }

    private void sendPilotage() {
        // if previous pilotage is set: one of the requests must be sent
        if (previousPilotage != null) {
            sendSelectedZones();
        } else {
            // With no edit in progress there is nothing to send, so only the loader is hidden.
            showLoading(false);
        }
    }

    /**
     * Activation/d&eacutesactivation des boutons de la bo&icircte de dialogues inf&eacuterieure.
     *
     * @param enabled indicateur d'activation des boutons.
     */
    private void setButtonsEnabled(boolean enabled) {
        mTextViewOk.setEnabled(enabled);
        mTextViewAnnuler.setEnabled(enabled);
    }

    /**
     * Activation/d&eacutesactivation des zones cliquables.
     *
     * @param enabled indicateur d'activation des boutons.
     */
    private void setZonesEnabled(boolean enabled) {
        mLinearLayoutZoneA.setEnabled(enabled);
        mLinearLayoutZoneB.setEnabled(enabled);
        mLinearLayoutZoneC.setEnabled(enabled);
        mImageViewHome.setEnabled(enabled);
    }

    /**
     * Affiche le loader et cache la vue de contenu, ou l'inverse.
     *
     * @param show indicateur d'affichage du progressbar.
     */
    private void showLoading(boolean show) {
        // Does nothing unless isAlive() holds; it is called from error callbacks as well as
        // clicks.
        if (isAlive()) {
            if (show) {
                mProgress.setVisibility(View.VISIBLE);
                getContentView().setVisibility(View.GONE);
            } else {
                mProgress.setVisibility(View.GONE);
                getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Affichage du toast de confirmation relatif au mode d'alarme.
     */
    private void showConfirmationToast() {
        if (this.isAlive()) {
            final String toastText;
            // Letters always appear in alphabetical order. Example: A and C on, B off gives the
            // two-zone text with "A", "C".
            if (zoneAEnabled && zoneBEnabled && zoneCEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme);
            } else if (!zoneAEnabled && !zoneBEnabled && !zoneCEnabled) {
                toastText = getString(R.string.alarme_mise_hors_alarme);
            } else if (zoneAEnabled && zoneBEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_deux_zones, "A", "B");
            } else if (zoneBEnabled && zoneCEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_deux_zones, "B", "C");
            } else if (zoneCEnabled && zoneAEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_deux_zones, "A", "C");
            } else if (zoneAEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_une_zone, "A");
            } else if (zoneBEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_une_zone, "B");
            } else if (zoneCEnabled) {
                toastText = getString(R.string.alarme_mise_sous_alarme_une_zone, "C");
            } else {
                toastText = "";
            }
            showCustomToast(toastText, R.layout.textview_toast);
        }
    }

    /**
     * Envoie des requ&ecirc;tes de commande pour activer/d&eacutesactiver les zones.
     */
    private void sendSelectedZones() {
        // All or no zones map to the single home command; getViewUrlPart picks its on or off form
        // from the same flags.
        if (zoneAEnabled && zoneBEnabled && zoneCEnabled) {
            // Activate Home mode
            super.onClick(mImageViewHome);
        } else if (!zoneAEnabled && !zoneBEnabled && !zoneCEnabled) {
            // Deactivate Home mode
            super.onClick(mImageViewHome);
        } else {
            // A mixed selection queues one URL per enabled zone, in A, B, C order; disabled zones
            // add nothing. showPilotage sends the first, and each later call sends the next until
            // the queue is empty.
            if (zoneAEnabled) {
                String url = buildUrlForView(mLinearLayoutZoneA);
                pendingZones.add(url);
            }
            if (zoneBEnabled) {
                String url = buildUrlForView(mLinearLayoutZoneB);
                pendingZones.add(url);
            }
            if (zoneCEnabled) {
                String url = buildUrlForView(mLinearLayoutZoneC);
                pendingZones.add(url);
            }

            showPilotage(pilotage);
        }
    }

    /**
     * Traitement des erreurs survenant lors de l'envoie de requetes de pilotage.
     */
    @Override
    public void onError(String data, boolean cancelled, int errorResId) {
        if (isAlive()) {
            // Shows the state saved before the edit when there is one; showPilotage ignores null.
            showPilotage(previousPilotage);
            showLoading(false);
        }
        super.onError(data, cancelled, errorResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Log analytics alarm event
        AnalyticsEvents.logAlarm(mContext);
    }

    @Override
    protected String getViewUrlPart(View view) {
        String urlPart = "";
        // The home view maps to the "on" part only when all three zones are selected, and to "off"
        // otherwise; an unknown view gives "".
        if (view == mImageViewHome) {
            if (zoneAEnabled && zoneBEnabled && zoneCEnabled) {
                urlPart = pilotage.getState().houseOnName;
            } else {
                urlPart = pilotage.getState().houseOffName;
            }
        } else if (view == mLinearLayoutZoneA) {
            urlPart = pilotage.getState().zoneAName;
        } else if (view == mLinearLayoutZoneB) {
            urlPart = pilotage.getState().zoneBName;
        } else if (view == mLinearLayoutZoneC) {
            urlPart = pilotage.getState().zoneCName;
        }
        return urlPart;
    }

    @Override
    protected String getViewCommandValue(View view) {
        String commandValue = "";
        // Same rule as getViewUrlPart, so URL part and command value always agree for a given
        // view.
        if (view == mImageViewHome) {
            if (zoneAEnabled && zoneBEnabled && zoneCEnabled) {
                commandValue = pilotage.getState().houseOnValue;
            } else {
                commandValue = pilotage.getState().houseOffValue;
            }
        } else if (view == mLinearLayoutZoneA) {
            commandValue = pilotage.getState().zoneAValue;
        } else if (view == mLinearLayoutZoneB) {
            commandValue = pilotage.getState().zoneBValue;
        } else if (view == mLinearLayoutZoneC) {
            commandValue = pilotage.getState().zoneCValue;
        }
        return commandValue;
    }

    /**
     * Affichage des valeurs de pilotage dans l'interface graphique.
     */
    @Override
    protected void showPilotage(DataPilotage dataPilotage) {
        // Data without a state is ignored and leaves the screen unchanged.
        if (dataPilotage == null || dataPilotage.getState() == null) {
            return;
        }
        // Pending requests take priority: nothing is redrawn until the queue is empty, so
        // intermediate states are never shown.
        if (!pendingZones.isEmpty()) {
            // send pending requests
            sendPilotageRequest(pendingZones.remove(0), true);
        } else {
            // check view is alive
            if (this.isAlive()) {
                DataCentraleState dataCentraleState = dataPilotage.getState();
                // Valeurs de pilotage de la zone A
                setZoneAState(dataCentraleState.zoneAOn);
                // Valeurs de pilotage de la zone B
                setZoneBState(dataCentraleState.zoneBOn);
                // Valeurs de pilotage de la zone C
                setZoneCState(dataCentraleState.zoneCOn);

                updateSummary();
                if (mustShowToast) {
                    mustShowToast = false;
                    // affichage toast de confirmation
                    showConfirmationToast();
                }
                // After a draw the zones are editable again, OK and Annuler stay off until the
                // next zone click, and status updates are listened to again; a zone click removes
                // this listener.
                setZonesEnabled(true);
                setButtonsEnabled(false);

                AlarmStatusManager.getInstance(mContext).addListener(FragmentAlarm.this);
                showLoading(false);
            }
        }
    }

    /**
     * Affichage du mode d&eacutemo.
     */
    @Override
    protected void showDemoMode() {
        // previousPilotage is already set here, so in demo mode the first zone click after this
        // skips the switch-everything-off step and toggles the clicked zone directly.
        previousPilotage = createEmptyPilotage();
        pilotage = createEmptyPilotage();
        showPilotage(pilotage);
    }

    /**
     * Affiche ON / OFF et la version color&eacutee cercle pour la zone A
     *
     * @param zoneAOn &eacutetat de la zone A
     */
    protected void setZoneAState(boolean zoneAOn) {
        // Also stores the flag, so later toggles and commands read the state shown. ON is drawn
        // red, OFF green.
        this.zoneAEnabled = zoneAOn;
        if (zoneAOn) {
            mTextViewZoneA.setText(this.getString(R.string.generic_on));
            getZoneABackground().setBackgroundResource(R.drawable.selector_zone_red);
        } else {
            mTextViewZoneA.setText(this.getString(R.string.generic_off));
            getZoneABackground().setBackgroundResource(R.drawable.selector_zone_green);
        }
    }

    /**
     * Affiche ON / OFF et la version color&eacutee cercle pour la zone B
     *
     * @param zoneBOn &eacutetat de la zone B
     */
    protected void setZoneBState(boolean zoneBOn) {
        this.zoneBEnabled = zoneBOn;
        if (zoneBOn) {
            mTextViewZoneB.setText(this.getString(R.string.generic_on));
            getZoneBBackground().setBackgroundResource(R.drawable.selector_zone_red);
        } else {
            mTextViewZoneB.setText(this.getString(R.string.generic_off));
            getZoneBBackground().setBackgroundResource(R.drawable.selector_zone_green);
        }
    }

    /**
     * Affiche ON / OFF et la version color&eacutee cercle pour la zone C
     *
     * @param zoneCOn &eacutetat de la zone C
     */
    protected void setZoneCState(boolean zoneCOn) {
        this.zoneCEnabled = zoneCOn;
        if (zoneCOn) {
            mTextViewZoneC.setText(this.getString(R.string.generic_on));
            getZoneCBackground().setBackgroundResource(R.drawable.selector_zone_red);
        } else {
            mTextViewZoneC.setText(this.getString(R.string.generic_off));
            getZoneCBackground().setBackgroundResource(R.drawable.selector_zone_green);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read back on restore; previousPilotage is written only while an
        // edit is in progress.
        outState.putBoolean("is_zone_A", this.zoneAEnabled);
        outState.putBoolean("is_zone_B", this.zoneBEnabled);
        outState.putBoolean("is_zone_C", this.zoneCEnabled);
        outState.putBoolean("must_show_toast", this.mustShowToast);
        if (previousPilotage != null) {
            outState.putSerializable("previous_data_pilotage", previousPilotage);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While an edit is in progress, the pending selection is redrawn and the fragment stays
        // off the AlarmStatusManager listeners.
        if (previousPilotage != null) {
            setZoneAState(this.zoneAEnabled);
            setZoneBState(this.zoneBEnabled);
            setZoneCState(this.zoneCEnabled);
            // remove listener on alarm pilotage
            AlarmStatusManager.getInstance(mContext).removeListener(FragmentAlarm.this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init listeners
        mLinearLayoutZoneA.setOnClickListener(this);
        mLinearLayoutZoneB.setOnClickListener(this);
        mLinearLayoutZoneC.setOnClickListener(this);
        /* Boutons de la boite de dialogue */
        mTextViewOk.setOnClickListener(this);
        mTextViewAnnuler.setOnClickListener(this);
        // home button
        mImageViewHome.setOnClickListener(this);
        // désactivation contrôles tant que la requête n'a pas reçu de réponse
        setZonesEnabled(false);
        // début du chargement
        showContent();
    }

    @Override
    public void onClick(View view) {
        // System state and retry are handled entirely by the parent; every other view is a zone,
        // home, OK or Annuler.
        if (view == mTextViewSystemState || view == mButtonErrorRetry) {
            super.onClick(view);
        } else {
            if (view == mTextViewAnnuler) {
                // logging analytics cancel alarm action
                AnalyticsEvents.logAlarmCancel(mContext);
                // Discards the edited selection by redrawing the last received pilotage, and ends
                // the edit.
                if (pilotage != null) {
                    // restore old config
                    showPilotage(pilotage);
                    previousPilotage = null;
                } else {
                    showLoading(false);
                }
                AlarmStatusManager.getInstance(this.mContext).addListener(FragmentAlarm.this);
                setZonesEnabled(true);
                setButtonsEnabled(false);
            } else {
                showLoading(true);
                if (view == mTextViewOk) {
                    // logging analytics
                    AnalyticsEvents.logAlarmOk(mContext);
                    setZonesEnabled(false);
                    mustShowToast = true;
                    if (HelperAlarmPreference.isModeDemo(mContext)) {
                        simulateDemoSend();
                    } else {
                        sendPilotage();
                    }
                    // Cleared only after sendPilotage, which reads it to decide whether anything
                    // is sent.
                    previousPilotage = null;
                    setButtonsEnabled(false);
                } else {
                    boolean performClickIfDisabled = true;
                    // mImageViewHome's enabled flag stands for all zones, since setZonesEnabled
                    // always changes them together; while they are locked, a click only hides the
                    // loader again.
                    if (mImageViewHome.isEnabled()) {
                        setButtonsEnabled(true);
                        AlarmStatusManager.getInstance(mContext).removeListener(FragmentAlarm.this);
                        // The first zone click of an edit saves the received state. If any zone is
                        // on, that click only proposes switching everything off and locks the
                        // zones, leaving only OK or Annuler. Example: with A on, tapping C shows
                        // all three OFF, and OK then sends the home-off command.
                        if (previousPilotage == null) {
                            // empty previous pilotage
                            previousPilotage = pilotage;
                            // tout éteindre si au moins 1 est activé
                            if (zoneAEnabled || zoneBEnabled || zoneCEnabled) {
                                performClickIfDisabled = false;
                                setZoneAState(false);
                                setZoneBState(false);
                                setZoneCState(false);
                                setZonesEnabled(false);
                            }
                        }
                        if (performClickIfDisabled) {
                            if (view == mLinearLayoutZoneA) {
                                // toggle zone A
                                setZoneAState(!zoneAEnabled);
                                AnalyticsEvents.logAlarmZone(mContext,
                                        mContext.getString(R.string.tag_alarme_zone_params_zone_A), zoneAEnabled);
                            } else if (view == mLinearLayoutZoneB) {
                                // toggle zone B
                                setZoneBState(!zoneBEnabled);
                                AnalyticsEvents.logAlarmZone(mContext,
                                        mContext.getString(R.string.tag_alarme_zone_params_zone_B), zoneBEnabled);
                            } else if (view == mLinearLayoutZoneC) {
                                // toggle zone C
                                setZoneCState(!zoneCEnabled);
                                AnalyticsEvents.logAlarmZone(mContext,
                                        mContext.getString(R.string.tag_alarme_zone_params_zone_C), zoneCEnabled);
                            } else if (view == mImageViewHome) {
                                // toggle the 3 zones
                                if (zoneAEnabled || zoneBEnabled || zoneCEnabled) {
                                    setZoneAState(false);
                                    setZoneBState(false);
                                    setZoneCState(false);
                                    AnalyticsEvents.logAlarmZone(mContext,
                                            mContext.getString(R.string.tag_alarme_zone_params_zone_home), false);
                                } else {
                                    setZoneAState(true);
                                    setZoneBState(true);
                                    setZoneCState(true);
                                    AnalyticsEvents.logAlarmZone(mContext,
                                            mContext.getString(R.string.tag_alarme_zone_params_zone_home), true);
                                }
                            }
                        }
                        updateSummary();
                        showLoading(false);
                    } else {
                        showLoading(false);
                    }
                }
            }
        }
    }

    /**
     * @return la vue contenant le texte et les zones cliquables
     */
    protected abstract View getContentView();

    /**
     * @return la vue dont le fond repr&eacutesente l'&eacutetat de la zone A
     */
    protected abstract View getZoneABackground();

    /**
     * @return la vue dont le fond repr&eacutesente l'&eacutetat de la zone B
     */
    protected abstract View getZoneBBackground();

    /**
     * @return la vue dont le fond repr&eacutesente l'&eacutetat de la zone C
     */
    protected abstract View getZoneCBackground();

    /**
     * Mise &agrave jour de l'affichage apr&egraves un changement d'&eacutetat des zones.
     */
    protected abstract void updateSummary();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_alarme;
    }

    @Override
    protected void onConnectionSuccess() {
        super.onConnectionSuccess();
        // Redraw once connected; showPilotage ignores a pilotage that is still null.
        showPilotage(pilotage);
    }

    @Override
    protected void retryConnection() {
        if (this.isAlive()) {
            super.retryConnection();
            // vider ON / OFF tant qu'aucune réponse n'est arrivée
            mTextViewZoneA.setText("");
            mTextViewZoneB.setText("");
            mTextViewZoneC.setText("");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing previous pilotage reads back as null and missing flags as false.
            previousPilotage = (DataPilotage) savedInstanceState.getSerializable("previous_data_pilotage");
            this.zoneAEnabled = savedInstanceState.getBoolean("is_zone_A");
            this.zoneBEnabled = savedInstanceState.getBoolean("is_zone_B");
            this.zoneCEnabled = savedInstanceState.getBoolean("is_zone_C");
            this.mustShowToast = savedInstanceState.getBoolean("must_show_toast");
        }
    }
}
