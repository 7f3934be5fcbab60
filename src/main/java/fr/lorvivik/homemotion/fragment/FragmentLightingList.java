/*
 * Shows the stored lighting scenarios and flags the selected one, as the lighting variant of the
 * shared simulation list screen. Payloads arriving through addScenario are compared by equals with
 * the list from preferences. Every entry's selected flag is rewritten and saved back, and an
 * unmatched payload is titled, saved and appended before showScenarios refreshes the adapter from
 * a copy. In demo mode preferences are never touched, and the selection is seeded from a bundled
 * asset. Removal, edit results and onRefresh all work on the shared selectedScenario and scenarios
 * fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.LightScenarioAdapter;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.LumiereScenarioParser;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLightingList extends AbstractFragmentSimulationList {

    /**
     * Current selection. While it is null, getScenarioData returns null and getDefaultScenario
     * yields null.
     */
    private DataScenarioLumiere selectedScenario;

    /**
     * Reloaded from preferences on each addScenario outside demo mode; in demo mode it is only
     * edited in memory.
     */
    private List<DataScenarioLumiere> scenarios = new ArrayList<>();
    /**
     * Created on the first showScenarios call with a non-empty list and reused after that.
     */
    private LightScenarioAdapter adapter;

    /**
     * Builds the fragment with no arguments bundle, unlike the alarm list.
     */
    public static FragmentLightingList newInstance() {
        return new FragmentLightingList();
    }

    @Override
    public void onScenarioAdded(DataScenario dataScenario) {
        // Only lighting scenarios update the selection and reach the base class.
        if (dataScenario instanceof DataScenarioLumiere) {
            selectedScenario = (DataScenarioLumiere) dataScenario;
            super.onScenarioAdded(dataScenario);
        }
    }

    @Override
    protected String getScenarioData() {
        return selectedScenario != null ? ApiUrls.lightQuery(selectedScenario) : null;
    }

    @Override
    protected String getAddLabelArg() {
        // Returns the lighting tab label lowercased with the device's default locale.
        return getString(R.string.simulation_tab_lumiere).toLowerCase(Locale.getDefault());
    }

    @Override
    protected DataScenario getDefaultScenario() {
        return selectedScenario;
    }

    @Override
    protected MessageType getScenarioType() {
        return MessageType.SCENARIO_LUMIERE;
    }

    @Override
    protected String getScenarioUrl() {
        return buildLightScenarioUrl();
    }

    @Override
    protected void addScenario(Payload payload) {
        // Skipped entirely when the fragment is no longer alive.
        if (isAlive()) {
            if (payload instanceof DataScenarioLumiere) {
                selectedScenario = (DataScenarioLumiere) payload;
                // Outside demo mode, preferences are the source of the list each time a payload
                // arrives.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    scenarios = HelperAlarmPreference.getScenariosLumiere(mContext);
                }

                boolean isAlarmAlreadyStore = false;
                // Each entry is saved back after its flag is set, so the stored flags follow the
                // in-memory ones. Example: with [A, B] and a payload equal to A, A is saved as
                // selected and B as not selected.
                for (DataScenarioLumiere scenario : scenarios) {
                    if (scenario.equals(selectedScenario)) {
                        isAlarmAlreadyStore = true;
                        scenario.mIsSelected = true;
                        if (!HelperAlarmPreference.isModeDemo(mContext)) {
                            HelperAlarmPreference.addScenarioLumiere(mContext.getApplicationContext(), scenario.getKey(), scenario);
                        }
                    } else {
                        scenario.mIsSelected = false;
                        if (!HelperAlarmPreference.isModeDemo(mContext)) {
                            HelperAlarmPreference.addScenarioLumiere(mContext.getApplicationContext(), scenario.getKey(), scenario);
                        }
                    }
                }

                // An unmatched payload is added unless isDisableDataScenario reports it. Example:
                // with [A, B] and a new payload C, both entries are saved unselected, then C is
                // titled, timestamped, flagged and saved, and the list becomes [A, B, C].
                if (!isAlarmAlreadyStore && !selectedScenario.isDisableDataScenario()) {
                    // The title is derived from the list before C is appended.
                    final String title = DataScenarioLumiere.getReglageTitleNotAlreadyPresent(scenarios);
                    selectedScenario.mDateCreated = System.currentTimeMillis();
                    selectedScenario.setNomScenario(title);
                    selectedScenario.mIsSelected = true;
                    if (!HelperAlarmPreference.isModeDemo(mContext)) {
                        HelperAlarmPreference.addScenarioLumiere(mContext.getApplicationContext(), selectedScenario.getKey(), selectedScenario);
                    }
                    scenarios.add(selectedScenario);
                }
                showScenarios();
            }
            showContent();
        }
    }

    @Override
    protected void showDemoScenarios() {
        if (isAlive()) {
            try {
                // Parses the sample lighting scenario bundled in the app assets.
                final InputStream scenarioLumiereIs = mContext.getAssets().open("demo/u_reglum.htm");
                final LumiereScenarioParser parserLumiere = new LumiereScenarioParser();
                DataScenarioLumiere lumiere = (DataScenarioLumiere) parserLumiere.parse(scenarioLumiereIs, "");
                // On a null result the previous selection is kept.
                if (lumiere != null) {
                    lumiere.mIsSelected = true;
                    lumiere.setNomScenario(getString(R.string.simulation_scenario_lumiere_defaut_name));
                    selectedScenario = lumiere;
                }
            } catch (IOException ignored) {
            }
            // Runs whether or not the asset was read, using the current selection.
            scheduleReload();
        }
    }

    @Override
    protected void onScenarioEditResult(int requestCode, Intent data) {
        // Reacts only to request code 3, the value getRequestCode returns.
        switch (requestCode) {
            case 3:
                // Outside demo mode the returned intent is ignored and the list is reloaded
                // through refreshList.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    refreshList();
                } else {
                    if (data != null) {
                        final DataScenario scenario = data.getParcelableExtra("ARG_SCENARIO_INTENT");
                        if (scenario instanceof DataScenarioLumiere) {
                            showProgress(getString(R.string.simulation_loading));
                            // The update flag makes the edited scenario replace the old selection
                            // (removed by equals) instead of sitting next to it. Example: [A, B]
                            // with B selected and an edited B2 gives [A, B2].
                            if (data.getBooleanExtra("ARG_SCENARIO_UPDATE_INTENT", false)) {
                                scenarios.remove(selectedScenario);
                            }
                            selectedScenario = (DataScenarioLumiere) scenario;
                            scenarios.add(selectedScenario);
                            scheduleReload();
                        }
                    }
                }
        }
    }

    protected void showScenarios() {
        if (isAlive()) {
            // The adapter gets its own copies, widened to DataScenario, so later edits to
            // scenarios stay invisible until the next call.
            final List<DataScenarioLumiere> data = new ArrayList<>(scenarios);
            if (!data.isEmpty()) {
                showList();
                // The layout manager is set only when the adapter is first created.
                if (adapter != null) {
                    adapter.updateItems(new ArrayList<DataScenario>(data));
                    adapter.refresh();
                } else {
                    adapter = new LightScenarioAdapter(getActivity(), new ArrayList<DataScenario>(data), this);
                    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                // With no scenarios the empty state is shown, and the adapter keeps its old items.
                showEmptyList();
            }
            showContent();
        }
    }

    @Override
    public void onScenarioRemoved(DataScenario dataScenario) {
        if (isAlive() && dataScenario != null && dataScenario instanceof DataScenarioLumiere) {
            // Refuses to remove the selected scenario and shows a toast.
            if (dataScenario.mIsSelected) {
                showToast(getString(R.string.simulation_remove_simulation_error_active));
            } else {
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    // Deleted from preferences by key, then from memory by equals.
                    HelperAlarmPreference.removeScenarioLumiere(mContext, dataScenario.getKey());
                }
                scenarios.remove(dataScenario);
                showScenarios();
            }
        }
    }

    @Override
    protected int getRequestCode() {
        return 3;
    }

    @Override
    public void onRefresh() {
        // The selection becomes the value from getDataScenarioLumiereDisable before the base
        // refresh runs.
        selectedScenario = DataScenarioLumiere.getDataScenarioLumiereDisable();
        super.onRefresh();
    }

}
