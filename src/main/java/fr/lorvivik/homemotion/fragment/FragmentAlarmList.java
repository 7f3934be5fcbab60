/*
 * Shows the stored alarm scenarios and flags the selected one; it is the alarm variant of the
 * shared simulation list screen. The base class drives it through the overridden hooks. A payload
 * reaching addScenario becomes selectedScenario and is matched against the list by equals. If no
 * entry matches, the payload is titled, stored and appended, and showScenarios then hands a copy
 * of the list to the adapter. In demo mode nothing is read from or written to preferences, so
 * scenarios lives only in memory and selectedScenario is seeded from a bundled asset. Removal and
 * edits both compare by equals against these two fields, so they must stay in step.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.AlarmeScenarioAdapter;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.AlarmScenarioParser;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentAlarmList extends AbstractFragmentSimulationList {

    /**
     * Current selection. It stays null until a payload, the demo asset or onRefresh sets it; while
     * null, getScenarioData returns null.
     */
    private DataScenarioAlarme selectedScenario;

    /**
     * List shown by the adapter. Outside demo mode addScenario replaces it wholesale from
     * preferences; otherwise it is only edited in place.
     */
    private List<DataScenarioAlarme> scenarios = new ArrayList<>();
    /**
     * Built by the first showScenarios call with a non-empty list, then reused.
     */
    private AlarmeScenarioAdapter adapter;

    /**
     * Stores the section number, title and base URL in the arguments bundle, which onAttach reads
     * back.
     */
    public static FragmentAlarmList newInstance(final int sectionNumber, final String title, final String baseUrl) {
        FragmentAlarmList fragment = new FragmentAlarmList();
        Bundle args = new Bundle();
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Logs with the mContext field from the base class, not with the context parameter.
        AnalyticsEvents.logAlarmList(mContext);
        // Any exception from the cast or from reading the arguments, including a null bundle, is
        // rethrown as this same IllegalStateException.
        try {
            final FragmentInDrawer.FragmentInDrawerListener fragmentInDrawerListener = (FragmentInDrawer.FragmentInDrawerListener) context;
            Bundle args = getArguments();
            // Passes the section number and title from the arguments to the host activity.
            fragmentInDrawerListener.onSectionSelected(args.getInt("section_number"), args.getString("arg_title"));
        } catch (Exception e) {
            throw new IllegalStateException("The activity must implement the FragmentInDrawerListener interface");
        }
    }

    @Override
    public void onScenarioAdded(DataScenario dataScenario) {
        // Scenarios of any other type are ignored and never reach the base class.
        if (dataScenario instanceof DataScenarioAlarme) {
            // Set before super runs, so any call back into getDefaultScenario or getScenarioData
            // already sees the new selection.
            selectedScenario = (DataScenarioAlarme) dataScenario;
            super.onScenarioAdded(dataScenario);
        }
    }

    @Override
    protected String getScenarioData() {
        return selectedScenario != null ? ApiUrls.alarmQuery(selectedScenario) : null;
    }

    @Override
    protected DataScenario getDefaultScenario() {
        return selectedScenario;
    }

    @Override
    protected MessageType getScenarioType() {
        return MessageType.SCENARIO_ALARME;
    }

    @Override
    protected String getScenarioUrl() {
        return buildAlarmScenarioUrl();
    }

    @Override
    protected void addScenario(Payload payload) {
        // Does nothing once the fragment is no longer alive; while alive, showContent runs even
        // for a payload of another type.
        if (isAlive()) {
            if (payload instanceof DataScenarioAlarme) {
                selectedScenario = (DataScenarioAlarme) payload;
                // Outside demo mode the stored list is reloaded; in demo mode the in-memory list,
                // with its earlier edits, is kept.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    scenarios = HelperAlarmPreference.getScenariosAlarmes(mContext);
                }
                boolean isAlarmAlreadyStore = false;
                // Entries equal to the payload are flagged selected and every other entry is
                // cleared. Example: with stored [A, B] and a payload equal to B, A becomes false,
                // B becomes true, and nothing is added.
                for (DataScenarioAlarme scenario : scenarios) {
                    if (scenario.equals(selectedScenario)) {
                        scenario.mIsSelected = true;
                        isAlarmAlreadyStore = true;
                    } else {
                        scenario.mIsSelected = false;
                    }
                }

                // A payload with no match is added unless isDisableDataScenario reports it.
                // Example: with [A, B] and a new payload C, C gets a title, a creation time and
                // the selected flag, is saved under its key outside demo mode, and the list grows
                // to three.
                if (!isAlarmAlreadyStore && !selectedScenario.isDisableDataScenario()) {
                    // The title is computed from the list before the new entry is appended.
                    final String title = DataScenarioAlarme.getReglageTitleNotAlreadyPresent(scenarios);
                    selectedScenario.mDateCreated = System.currentTimeMillis();
                    selectedScenario.setNomScenario(title);
                    selectedScenario.mIsSelected = true;
                    if (!HelperAlarmPreference.isModeDemo(mContext)) {
                        HelperAlarmPreference.addScenarioAlarmes(mContext.getApplicationContext(), selectedScenario.getKey(), selectedScenario);
                    }

                    scenarios.add(selectedScenario);
                }
                showScenarios();
            }
            showContent();
        }
    }

    @Override
    protected void updateAddButtonText() {
        String txt = getString(R.string.simulation_add_programmation_horaire);
        mButtonAddScenario.setText(txt);
    }

    @Override
    protected void showDemoScenarios() {
        if (isAlive()) {
            try {
                // Parses the sample alarm scenario from an app asset.
                final InputStream scenarioAlarmeIs = mContext.getAssets().open("demo/u_regalm.htm");
                final AlarmScenarioParser parser = new AlarmScenarioParser();
                DataScenarioAlarme alarme = (DataScenarioAlarme) parser.parse(scenarioAlarmeIs, "");
                // A null parse result leaves the previous selection unchanged.
                if (alarme != null) {
                    alarme.mIsSelected = true;
                    alarme.setNomScenario(getString(R.string.simulation_scenario_alarme_defaut_name));
                    selectedScenario = alarme;
                }
            } catch (IOException ignored) {
            }
            // Also runs when the asset could not be read, keeping whatever selection was already
            // set.
            scheduleReload();
        }
    }

    @Override
    protected void onScenarioEditResult(int requestCode, Intent data) {
        // Handles only request code 1, the value getRequestCode returns; other codes fall through
        // unhandled.
        switch (requestCode) {
            case 1:
                // Outside demo mode the list is reloaded through refreshList and the returned
                // intent is not read.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    refreshList();
                } else if (data != null) {
                    final DataScenario scenario = data.getParcelableExtra("ARG_SCENARIO_INTENT");
                    if (scenario instanceof DataScenarioAlarme) {
                        showProgress(getString(R.string.simulation_loading));
                        // With the update flag, the old selection is removed by equals before the
                        // result is appended, so an edit replaces it. Example: [A, B] with B
                        // selected and an edited B2 gives [A, B2]. Without the flag the result is
                        // simply appended.
                        if (data.getBooleanExtra("ARG_SCENARIO_UPDATE_INTENT", false)) {
                            scenarios.remove(selectedScenario);
                        }
                        selectedScenario = (DataScenarioAlarme) scenario;
                        scenarios.add(selectedScenario);
                        scheduleReload();
                    }
                }
                break;
        }
    }

    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    protected void showScenarios() {
        if (isAlive()) {
            // Works on a copy, so later changes to scenarios do not reach the adapter's items
            // until the next call. The ArrayList<DataScenario> copy matches the adapter's element
            // type.
            final List<DataScenarioAlarme> data = new ArrayList<>(scenarios);
            if (!data.isEmpty()) {
                showList();
                if (adapter != null) {
                    adapter.updateItems(new ArrayList<DataScenario>(data));
                    adapter.refresh();
                } else {
                    adapter = new AlarmeScenarioAdapter(getActivity(), new ArrayList<DataScenario>(data), this);
                    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                // An empty list shows the empty state, and the adapter keeps its previous items.
                showEmptyList();
            }
            showContent();
        }
    }

    @Override
    public void onScenarioRemoved(DataScenario dataScenario) {
        if (isAlive() && dataScenario != null && dataScenario instanceof DataScenarioAlarme) {
            // The selected scenario cannot be removed; a toast is shown and nothing changes.
            if (dataScenario.mIsSelected) {
                showToast(getString(R.string.simulation_remove_programmation_horaire_error_active));
            } else {
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    // The stored entry is deleted by key, the in-memory one by equals.
                    HelperAlarmPreference.removeScenarioAlarmes(mContext, dataScenario.getKey());
                }
                scenarios.remove(dataScenario);
                showScenarios();
            }
        }
    }

    @Override
    protected int getRequestCode() {
        return 1;
    }

    @Override
    public void onRefresh() {
        // Resets the selection to the value from getDataScenarioAlarmeDisable before the base
        // refresh, so hooks called during the refresh see that value instead of the last
        // selection.
        selectedScenario = DataScenarioAlarme.getDataScenarioAlarmeDisable();
        super.onRefresh();
    }

    @Override
    protected String getAddLabelArg() {
        // Alarms pass an empty label argument, whereas lighting and shutters pass their lowercased
        // tab name.
        return "";
    }

}
