/*
 * Shows the stored shutter scenarios and flags the selected one, as the shutter variant of the
 * shared simulation list screen. Each shutter payload reaching addScenario is first broadcast on
 * the default EventBus. It is then matched by equals against the list loaded from preferences,
 * every entry's flag is saved back, and an unmatched payload is titled, saved and appended.
 * showScenarios gives the adapter a copy of scenarios. Demo mode skips all preference access, and
 * the selection is seeded from a bundled asset.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.ShutterScenarioAdapter;
import fr.lorvivik.homemotion.scenario.ScenarioHolder;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.parser.VoletScenarioParser;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentShutterList extends AbstractFragmentSimulationList {

    /**
     * Current selection, shared by the query, removal and edit-result code; null until first set.
     */
    private DataScenarioVolets selectedScenario;

    /**
     * The list rendered by the adapter; it is replaced from preferences outside demo mode.
     */
    private List<DataScenarioVolets> scenarios = new ArrayList<>();
    /**
     * Lazily created on the first non-empty showScenarios call.
     */
    private ShutterScenarioAdapter adapter;

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static FragmentShutterList newInstance() {
        return new FragmentShutterList();
    }

    @Override
    public void onScenarioAdded(DataScenario dataScenario) {
        // Non-shutter scenarios are dropped here without calling super.
        if (dataScenario instanceof DataScenarioVolets) {
            selectedScenario = (DataScenarioVolets) dataScenario;
            super.onScenarioAdded(dataScenario);
        }
    }

    @Override
    protected String getScenarioData() {
        // Returns null while nothing is selected.
        return selectedScenario != null ? ApiUrls.shutterQuery(selectedScenario) : null;
    }

    @Override
    protected String getAddLabelArg() {
        // Returns the shutter tab label lowercased with the default locale.
        return getString(R.string.simulation_tab_volets).toLowerCase(Locale.getDefault());
    }

    @Override
    protected DataScenario getDefaultScenario() {
        return selectedScenario;
    }

    @Override
    protected MessageType getScenarioType() {
        return MessageType.SCENARIO_VOLETS;
    }

    @Override
    protected String getScenarioUrl() {
        return buildShutterScenarioUrl();
    }

    @Override
    protected void addScenario(Payload payload) {
        // Nothing runs once the fragment is no longer alive.
        if (isAlive()) {
            if (payload instanceof DataScenarioVolets) {
                selectedScenario = (DataScenarioVolets) payload;
                // Posted before any matching, so subscribers receive every shutter payload,
                // including one already stored and one that isDisableDataScenario reports.
                EventBus.getDefault().post(new ScenarioHolder(selectedScenario));
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    // Outside demo mode, the stored list replaces the in-memory one.
                    scenarios = HelperAlarmPreference.getScenariosVolets(mContext);
                }

                boolean isAlarmAlreadyStore = false;
                // Sets and saves each entry's flag. Example: with [A, B] and a payload equal to B,
                // A is saved unselected and B selected, and nothing is appended.
                for (DataScenarioVolets scenario : scenarios) {
                    if (scenario.equals(selectedScenario)) {
                        isAlarmAlreadyStore = true;
                        scenario.mIsSelected = true;
                        if (!HelperAlarmPreference.isModeDemo(mContext)) {
                            HelperAlarmPreference.addScenarioVolets(mContext.getApplicationContext(), scenario.getKey(), scenario);
                        }
                    } else {
                        scenario.mIsSelected = false;
                        if (!HelperAlarmPreference.isModeDemo(mContext)) {
                            HelperAlarmPreference.addScenarioVolets(mContext.getApplicationContext(), scenario.getKey(), scenario);
                        }
                    }
                }

                // Adds a payload that matched nothing, unless isDisableDataScenario reports it.
                // Example: with [A, B] and a new C, C is titled, timestamped, flagged, saved under
                // its key outside demo mode, and appended to give [A, B, C].
                if (!isAlarmAlreadyStore && !selectedScenario.isDisableDataScenario()) {
                    // The title is computed before C joins the list.
                    final String title = DataScenarioVolets.getReglageTitleNotAlreadyPresent(scenarios);
                    selectedScenario.mDateCreated = System.currentTimeMillis();
                    selectedScenario.setNomScenario(title);
                    selectedScenario.mIsSelected = true;
                    if (!HelperAlarmPreference.isModeDemo(mContext)) {
                        HelperAlarmPreference.addScenarioVolets(mContext.getApplicationContext(), selectedScenario.getKey(), selectedScenario);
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
                // Reads the sample shutter scenario from the app assets.
                final InputStream scenarioVoletIs = mContext.getAssets().open("demo/u_regvol.htm");
                final VoletScenarioParser parserVolet = new VoletScenarioParser();
                DataScenarioVolets volets = (DataScenarioVolets) parserVolet.parse(scenarioVoletIs, "");
                // A null parse result keeps the previous selection.
                if (volets != null) {
                    volets.mIsSelected = true;
                    volets.setNomScenario(getString(R.string.simulation_scenario_volets_defaut_name));
                    selectedScenario = volets;
                }
            } catch (IOException ignored) {
            }
            // Runs even after an IOException, with the current selection.
            scheduleReload();
        }
    }

    @Override
    protected void onScenarioEditResult(int requestCode, Intent data) {
        // Only request code 2, the value getRequestCode returns, is handled.
        switch (requestCode) {
            case 2:
                // Outside demo mode the list is reloaded through refreshList and the intent is not
                // used.
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    refreshList();
                } else {
                    if (data != null) {
                        final DataScenario scenario = data.getParcelableExtra("ARG_SCENARIO_INTENT");
                        if (scenario instanceof DataScenarioVolets) {
                            showProgress(getString(R.string.simulation_loading));
                            // When the update flag is set, the old selection is removed by equals,
                            // so the edited scenario replaces it. Example: [A, B] with B selected
                            // and an edited B2 gives [A, B2]. Otherwise the result is appended.
                            if (data.getBooleanExtra("ARG_SCENARIO_UPDATE_INTENT", false)) {
                                scenarios.remove(selectedScenario);
                            }
                            selectedScenario = (DataScenarioVolets) scenario;
                            scenarios.add(selectedScenario);
                            scheduleReload();
                        }
                    }
                }
        }
    }

    protected void showScenarios() {
        if (isAlive()) {
            // Copies the list so the adapter's items do not change with later edits to scenarios;
            // the second copy widens the type to DataScenario.
            final List<DataScenarioVolets> data = new ArrayList<>(scenarios);
            if (!data.isEmpty()) {
                showList();
                // An existing adapter only receives new items; the layout manager is set once.
                if (adapter != null) {
                    adapter.updateItems(new ArrayList<DataScenario>(data));
                    adapter.refresh();
                } else {
                    adapter = new ShutterScenarioAdapter(getActivity(), new ArrayList<DataScenario>(data), this);
                    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(adapter);
                }
            } else {
                // An empty list shows the empty state and leaves the adapter's items as they were.
                showEmptyList();
            }
            showContent();
        }
    }

    @Override
    public void onScenarioRemoved(DataScenario dataScenario) {
        if (isAlive() && dataScenario != null && dataScenario instanceof DataScenarioVolets) {
            // The selected scenario cannot be removed; a toast is shown instead.
            if (dataScenario.mIsSelected) {
                showToast(getString(R.string.simulation_remove_simulation_error_active));
            } else {
                if (!HelperAlarmPreference.isModeDemo(mContext)) {
                    // Removed from preferences by key and from memory by equals.
                    HelperAlarmPreference.removeScenarioVolets(mContext, dataScenario.getKey());
                }
                scenarios.remove(dataScenario);
                showScenarios();
            }
        }
    }

    @Override
    protected int getRequestCode() {
        return 2;
    }

    @Override
    public void onRefresh() {
        // Before the base refresh, the selection is set to the value from
        // getDataScenarioVoletsDisable.
        selectedScenario = DataScenarioVolets.getDataScenarioVoletsDisable();
        super.onRefresh();
    }

}
