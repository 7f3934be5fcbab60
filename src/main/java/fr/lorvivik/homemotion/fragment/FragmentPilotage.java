/*
 * Abstract base for drawer screens that show and change the state of zones A, B and C. It keeps
 * the last DataPilotage and DeviceStatus, saves both with the instance state and restores them in
 * onActivityCreated. Requests go to a URL built from the host, port and language held by
 * AlarmStatusManager. A plain request fetches the pilotage page, and a click sends a journal
 * request carrying a command that the subclass maps from the clicked view. onSuccess stores each
 * DataPilotage it receives and hands it to showPilotage. onCentralSelected decides whether a new
 * central status calls for another fetch.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataCentraleState;
import fr.lorvivik.homemotion.model.DataPilotage;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.utils.AlarmStatusManager;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentPilotage extends FragmentInDrawer implements View.OnClickListener {

    protected DataPilotage pilotage;
    protected DeviceStatus status;
    protected List<String> pendingZones = new ArrayList<String>();

    protected abstract String getViewUrlPart(View v);

    protected abstract String getViewCommandValue(View v);

    protected abstract void showPilotage(DataPilotage dataPilotage);

    protected abstract void showDemoMode();

    /**
     * Returns an empty string when the host or port is empty, and sendPilotageRequest then sends
     * nothing.
     */
    private String buildPilotageUrl() {

        String host = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getHost();
        String port = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getPort();
        String language = AlarmStatusManager.getInstance(getActivity().getApplicationContext()).getLanguage();
        String url = "";
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            url = ApiUrls.pilotageUrl(getActivity().getApplicationContext(), host, port, language);
        }
        return url;
    }

    /**
     * The only guard here is isAlive(); whether a fetch is needed is decided by callers such as
     * onCentralSelected, and demo mode is handled in sendPilotageRequest.
     */
    protected void requestPilotageIfNeeded() {
        if (!isAlive()) {
            return;
        }

        sendPilotageRequest(null, false);
    }

    private boolean isStatusMatchingPilotage(DeviceStatus status, DataPilotage pilotage) {
        if (status == null || pilotage == null) {
            return false;
        }

        DataCentraleState state = pilotage.getState();
        if (state == null) {
            return false;
        }

        // Zone A is compared with status.id, zone B with status.name and zone C with
        // status.address, each of which must be "on" or "off" to match. Example: zoneAOn true with
        // id "on" and zoneBOn false with name "off" pass, but zoneCOn false with address "on"
        // makes the result false.
        return (
                (state.zoneAOn && status.id.equals("on")) || (!state.zoneAOn && status.id.equals("off"))
        ) && (
                (state.zoneBOn && status.name.equals("on")) || (!state.zoneBOn && status.name.equals("off"))
        ) && (
                (state.zoneCOn && status.address.equals("on")) || (!state.zoneCOn && status.address.equals("off"))
        );
    }

    /**
     * All seven other constructor arguments are null; only the state is a newly constructed
     * DataCentraleState.
     */
    protected DataPilotage createEmptyPilotage() {
        DataCentraleState state = new DataCentraleState();
        return new DataPilotage(null, null, null, null, null, null, null, state);
    }

    protected String buildUrlForView(View v) {
        return ApiUrls.hiddenParam(getViewUrlPart(v), getViewCommandValue(v));
    }

    /**
     * The url argument is used only for journal requests, where it travels as the command
     * alongside pilotageUrl; a page fetch ignores it and passes null.
     */
    protected void sendPilotageRequest(String url, boolean isJournal) {
        if (HelperAlarmPreference.isModeDemo(mContext)) {
            return;
        }

        String pilotageUrl = buildPilotageUrl();
        if (!TextUtils.isEmpty(pilotageUrl)) {
            if (isJournal) {
                JournalRequest journalRequest = new JournalRequest(getActivity().getApplicationContext());
                journalRequest.sendRequest(pilotageUrl, this, url);
            } else {
                PageLoader loader = new PageLoader(getActivity().getApplicationContext());
                loader.fetchPage(pilotageUrl, this, null);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values go into the bundle as Serializable and are read back in onActivityCreated.
        outState.putSerializable("pilotage", pilotage);
        outState.putSerializable("status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Taps on the system-state text and the retry button go to the base handler; any other
        // view is treated as a zone command.
        if (v == mTextViewSystemState || v == mButtonErrorRetry) {
            super.onClick(v);
        }
        else if (pilotage == null || pilotage.getState() == null) {
            // no pilotage state yet: only show the content
            showContent();
        } else {
            String url = buildUrlForView(v);
            sendPilotageRequest(url, true);
        }
    }

    @Override
    public void onCentralSelected(DeviceStatus status) {
        super.onCentralSelected(status);

        // Only FragmentAlarm and FragmentEquipement react here; other subclasses only run the base
        // handler.
        if (this instanceof FragmentAlarm || this instanceof FragmentEquipement) {

            // A status equal to the stored one is ignored, so repeated selection of the same
            // central sends no request.
            if (this.status == null || !this.status.equals(status)) {

                if (this instanceof FragmentAlarm) {
                    if (isStatusMatchingPilotage(status, pilotage) || !pendingZones.isEmpty()) {
                        // Don't request Pilotage if status matches
                        // or if items are still pending
                    } else {
                        requestPilotageIfNeeded();
                    }
                }
                // if this is Equipment fragment, request state either if
                // status was already set or if pilotage is not present
                else if (this instanceof FragmentEquipement) {
                    // The fetch is skipped only when this is the first status and a pilotage is
                    // already loaded, for example one restored from saved state; any later
                    // different status triggers a fetch.
                    if (this.status == null && pilotage != null) {
                        // do nothing
                    } else {
                        requestPilotageIfNeeded();
                    }
                }

                // Stored whether or not a request was sent, so the next call compares against it.
                this.status = status;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // retrieve pilotage data
        if (savedInstanceState != null) {
            // Restored before the mode branch so saved data can be shown without a network call.
            pilotage = (DataPilotage) savedInstanceState.getSerializable("pilotage");
            status = (DeviceStatus) savedInstanceState.getSerializable("status");
        }

        // DEMO MODE
        if (HelperAlarmPreference.isModeDemo(mContext)) {
            showDemoMode();
        }
        // NORMAL MODE
        else if (this instanceof FragmentEquipement || this instanceof FragmentAlarm) {
            // case when we already have pilotage data
            if (pilotage != null) {
                showContent();
                showPilotage(pilotage);
            }
            // case we don't have pilotage data
            else {
                if (this instanceof FragmentEquipement) {
                    // Only FragmentEquipement shows a loader; FragmentAlarm fetches without one.
                    showProgress(getString(R.string.query_pilotage_loader));
                }
                requestPilotageIfNeeded();
            }
        }
    }

    @Override
    public void onSuccess(Payload payload) {
        if (!isAlive()) {
            return;
        }
        // A payload that is not a DataPilotage goes to the base handler, and a null payload only
        // reveals the content.
        if (payload != null) {
            if (payload instanceof DataPilotage) {
                pilotage = (DataPilotage) payload;
                showPilotage(pilotage);
                showContent();
            } else {
                super.onSuccess(payload);
            }
        } else {
            showContent();
        }
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }
}
