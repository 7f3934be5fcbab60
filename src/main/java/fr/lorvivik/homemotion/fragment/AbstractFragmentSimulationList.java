/*
 * Base fragment for a list of scenarios, where subclasses supply the URL, the data to send, the
 * type, the request code and how a scenario is added. On view creation it labels the add button
 * and calls refreshList, which checks the network and then either fetches the list through
 * PageLoader or, in demo mode, shows the subclass's demo scenarios. Scenario payloads that reach
 * onSuccess are handed to addScenario, and other payloads go to the parent. Adding or editing
 * opens ActivityNouveauScenario for a result. onScenarioAdded and onRefresh send getScenarioData
 * through JournalRequest, while demo mode adds the default scenario after 2000 ms instead.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import lib.common.android.util.NetworkChecker;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityNouveauScenario;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.dialog.RemoveScenarioDialog;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.network.PageLoader;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

public abstract class AbstractFragmentSimulationList
        extends AbstractFragmentAlarm
        implements ScenarioListener {
    @BindView(R.id.fragment_simulation_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.fragment_simulation_add_scenario)
    TextView mButtonAddScenario;
    @BindView(R.id.textview_for_empty_list)
    TextView mTextViewForEmptyList;
    /**
     * Set by onScenarioChanged and replaced on each call, so onPause can only dismiss the most
     * recent dialog.
     */
    private RemoveScenarioDialog removeDialog;

    /**
     * Inserted into the simulation_add_scenario string to form the add button's label.
     */
    protected abstract String getAddLabelArg();

    /**
     * Used both to fetch the list and as the target of update requests; an empty value suppresses
     * either request.
     */
    protected abstract String getScenarioUrl();

    /**
     * Body of the update request sent by loadScenarios; an empty value means nothing is sent.
     */
    protected abstract String getScenarioData();

    /**
     * Receives each scenario payload from onSuccess, and the default scenario from scheduleReload.
     */
    protected abstract void addScenario(Payload scenario);

    protected abstract DataScenario getDefaultScenario();

    protected abstract void showDemoScenarios();

    protected abstract MessageType getScenarioType();

    /**
     * The same code is used when adding and when editing, so onScenarioEditResult cannot tell the
     * two apart by it.
     */
    protected abstract int getRequestCode();

    /**
     * Called only for RESULT_OK, before the parent's own onActivityResult.
     */
    protected abstract void onScenarioEditResult(int requestCode, Intent data);

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_simulation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateAddButtonText();
        mButtonAddScenario.setOnClickListener(this);
        // Each new view triggers a fresh load of the list.
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The dialog is only touched when onScenarioChanged has created it and its getDialog() is
        // non-null.
        if(removeDialog != null && removeDialog.getDialog() != null) {
            removeDialog.dismiss();
        }
    }

    /**
     * Also the retry action of the error layout. With no network, the error text and layout are
     * shown only when mTextViewError is bound; otherwise no progress is shown and the screen is
     * left as it is.
     */
    protected void refreshList() {
        if (NetworkChecker.isNetworkAvailable(mContext)) {
            showProgress(getString(R.string.simulation_loading));
            fetchScenarios(getScenarioUrl());
        } else {
            if (mTextViewError != null) {
                mTextViewError.setText(getString(R.string.erreur_communication_reseau_non_disponible));
                showErrorLayout();
            }
        }
    }

    protected void updateAddButtonText() {
        String text = getString(R.string.simulation_add_scenario, getAddLabelArg());
        mButtonAddScenario.setText(text);
    }

    protected void fetchScenarios(String scenarioUrl) {
        // Demo mode never uses the url and shows the built-in scenarios instead. Outside demo
        // mode, an empty url sends no request.
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            if (!TextUtils.isEmpty(scenarioUrl)) {
                // The loader gets the application context and this fragment as its listener, so
                // the reply comes back to this fragment's callbacks.
                new PageLoader(getActivity().getApplicationContext()).fetchPage(scenarioUrl, this, null);
            }
        } else {
            showDemoScenarios();
        }
    }

    private void loadScenarios() {
        String scenarioData = getScenarioData();
        String scenarioUrl = getScenarioUrl();
        // Both the data and the url must be non-empty, or no update request is sent.
        if (!TextUtils.isEmpty(scenarioData) && !TextUtils.isEmpty(scenarioUrl)) {
            // Uses the same listener as the fetch, so the server's reply to an update also passes
            // through this fragment's callbacks.
            new JournalRequest(mContext).updateScenario(scenarioUrl, this, scenarioData);
        }
    }

    /**
     * showList and showEmptyList each make one of the list and the empty-list text visible and
     * hide the other.
     */
    protected void showList() {
        mTextViewForEmptyList.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyList() {
        mRecyclerView.setVisibility(View.GONE);
        mTextViewForEmptyList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(final Payload response) {
        // Responses that arrive after the fragment is no longer alive are dropped before any view
        // is touched.
        if (!isAlive()) {
            return;
        }
        // Only the three scenario types count as list data; any other payload except DataError
        // goes straight to the parent.
        if (response instanceof DataScenarioVolets
                || response instanceof DataScenarioLumiere
                || response instanceof DataScenarioAlarme) {
            addScenario(response);
        } else if (response instanceof DataError) {
            showProgress(getString(R.string.simulation_update_scenario_send_error));
            // The send-error text stays on screen for 2000 ms; posting through the button ties the
            // delay to that view's message queue.
            mButtonAddScenario.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The qualified super reaches the parent's onSuccess from inside the anonymous
                    // Runnable and skips this override, so the DataError is not routed back here
                    // again.
                    AbstractFragmentSimulationList.super.onSuccess(response);
                }
            }, 2000);
        } else {
            super.onSuccess(response);
        }
    }

    @Override
    public void onError(String message, boolean flag, int code) {
        super.onError(message, flag, code);
    }

    @Override
    public void onClick(View v) {
        // The retry button belongs to the parent layout; here it reloads the list.
        if (v == mButtonErrorRetry) {
            refreshList();
        } else if (v == mButtonAddScenario) {
            // SCENARIO_VOLETS logs an add with true, SCENARIO_LUMIERE logs one with false, and
            // every other type logs a schedule add instead.
            MessageType type = getScenarioType();
            if (type == MessageType.SCENARIO_VOLETS) {
                AnalyticsEvents.logSimulationAdd(mContext, true);
            } else if (type == MessageType.SCENARIO_LUMIERE) {
                AnalyticsEvents.logSimulationAdd(mContext, false);
            } else {
                AnalyticsEvents.logScheduleAdd(mContext);
            }

            // A null scenario with true opens the editor for a new entry, while onScenarioLoaded
            // passes an existing scenario with false. Nothing is launched if no intent comes back.
            Intent addIntent = ActivityNouveauScenario.createIntent(mContext, type, null, true);
            if (addIntent != null) {
                startActivityForResult(addIntent, getRequestCode());
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                onScenarioEditResult(requestCode, data);
                // falls through to the parent handling

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing re-sends the current scenario data rather than fetching the list; demo mode
        // sends nothing and schedules the default scenario instead.
        showProgress(getString(R.string.simulation_updating));
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            loadScenarios();
        } else {
            scheduleRetry();
        }
    }

    @Override
    public void onScenarioChanged(DataScenario scenario) {
        // A new dialog is created for every change and kept in removeDialog for onPause.
        removeDialog = RemoveScenarioDialog.newInstance(this, scenario);
        removeDialog.show(getChildFragmentManager(), "dialog_remove_scenario");
    }

    @Override
    public void onScenarioAdded(DataScenario scenario) {
        // Progress is shown in both modes. The analytics below run only outside demo mode and are
        // skipped for a null scenario, but loadScenarios still follows.
        showProgress(getString(R.string.simulation_updating));
        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            if (scenario != null) {
                if (scenario instanceof DataScenarioAlarme) {
                    AnalyticsEvents.logScheduleSelectScenario(mContext);
                } else if (scenario instanceof DataScenarioVolets) {
                    AnalyticsEvents.logSimulationSelectScenario(mContext, true);
                } else if (scenario instanceof DataScenarioLumiere) {
                    AnalyticsEvents.logSimulationSelectScenario(mContext, false);
                }
            }
            loadScenarios();
        } else {
            scheduleRetry();
        }
    }

    @Override
    public void onScenarioLoaded(DataScenario scenario) {
        if (isAlive()) {
            // Reopens the editor on the loaded scenario, with false marking an edit, under the
            // same request code as adding.
            Intent intent = ActivityNouveauScenario.createIntent(mContext, scenario.getType(), scenario, false);
            startActivityForResult(intent, getRequestCode());
        }
    }

    /**
     * After 2000 ms, adds getDefaultScenario() through addScenario; the demo paths of onRefresh
     * and onScenarioAdded reach this through scheduleRetry.
     */
    protected void scheduleReload() {
        mButtonAddScenario.postDelayed(new Runnable() {
            @Override
            public void run() {
                addScenario(getDefaultScenario());
            }
        }, 2000);
    }

    protected void scheduleRetry() {
        scheduleReload();
    }
}
