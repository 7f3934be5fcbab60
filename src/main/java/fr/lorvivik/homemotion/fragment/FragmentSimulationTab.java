/*
 * Shows a tabbed ViewPager and a spinner of DataScenarioProgrammation values in a drawer screen.
 * Scenario state reaches applyScenario from a ScenarioHolder posted on EventBus or from a
 * DataScenarioVolets reply in onSuccess. applyScenario selects the matching spinner entry, shows
 * the content and attaches the item listener 200 ms later. Picking an entry detaches the listener
 * and sends a shutter query carrying the new progactopt, unless demo mode is on. A DataError reply
 * restores selectedIndex, the last applied position.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.ProgrammationAdapter;
import fr.lorvivik.homemotion.adapter.SimulationPagerAdapter;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.DataScenarioProgrammation;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.scenario.ScenarioHolder;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lib.common.android.util.NetworkChecker;

public class FragmentSimulationTab
				extends FragmentInDrawer
				implements AdapterView.OnItemSelectedListener
{
	//region BIND VIEW
	@BindView(R.id.fragment_simulation_tab_tablayout)
	TabLayout mTabLayout;

	@BindView(R.id.fragment_simulation_tab_viewpager)
	ViewPager mViewPager;

	@BindView(R.id.fragment_add_scenario_spinner_progammation)
	AppCompatSpinner mSpinner;
	//endregion

	//region FIELDS
	private int selectedIndex = 0;
	//endregion

	public static FragmentSimulationTab newInstance ( int sectionNumber, String title, String baseUrl ) {
		// Section number, title and base URL are stored in the arguments through
		// putFragmentArguments.
		FragmentSimulationTab fragment = new FragmentSimulationTab();
		Bundle bundle = new Bundle();
		putFragmentArguments(bundle, sectionNumber, title, baseUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected boolean shouldShowSystemState () {
		return true;
	}
	//endregion

	//region OVERRIDE

	@Override
	public void onAttach ( Context context ) {
		super.onAttach(context);
		AnalyticsEvents.logSimulation(mContext);
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// This registration pairs with the unregister in onDestroy, so ScenarioHolder events reach
		// onEvent for the whole span between the two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onViewCreated ( View view, @Nullable Bundle savedInstanceState ) {
		super.onViewCreated(view, savedInstanceState);

		// View Pager
		SimulationPagerAdapter adapter = new SimulationPagerAdapter(getActivity(), getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPager);

		// Spinner
		DataScenarioProgrammation[] values = DataScenarioProgrammation.values();
		ProgrammationAdapter programmationAdapter = new ProgrammationAdapter(getActivity(), values);
		// No item listener is attached here; only applyScenario and the DataError branch of
		// onSuccess attach it. The progress shown next stays until showContent runs.
		mSpinner.setAdapter(programmationAdapter);

		//region LISTENERS
		showProgress(getString(R.string.simulation_loading));

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabReselected ( TabLayout.Tab tab ) {
			}

			@Override
			public void onTabUnselected ( TabLayout.Tab tab ) {
			}

			@Override
			public void onTabSelected ( TabLayout.Tab tab ) {
				// Position 1 logs false and position 0 logs true; any other position logs nothing
				// but still moves the pager.
				if ( tab.getPosition() == 1 )
				{
					AnalyticsEvents.logSimulationSelectTab(mContext, false);
				}
				else if ( tab.getPosition() == 0 )
				{
					AnalyticsEvents.logSimulationSelectTab(mContext, true);
				}

				mViewPager.setCurrentItem(tab.getPosition());
			}
		});
		//endregion
	}


	@Override
	public void onItemSelected ( AdapterView<?> adapterView, View view, int position, long id ) {
		// Walks the values, counting up to the spinner position; position 2 yields the third
		// value's id and tag. A position past the end leaves both null, so a null tag is logged
		// and updateProgrammation does nothing.
		DataScenarioProgrammation[] values = DataScenarioProgrammation.values();
		String progactopt = null;
		String progactoptTag = null;
		int l = 0;
		for ( DataScenarioProgrammation currProgactopt : values )
		{
			if ( l == position )
			{
				progactopt = currProgactopt.getId();
				progactoptTag = currProgactopt.getTag(mContext);
				break;
			}
			l++;
		}
		AnalyticsEvents.logSimulationActiveProgram(mContext, progactoptTag);
		// Envoyer la requête.
		updateProgrammation(progactopt);
	}

	@Override
	public void onNothingSelected ( AdapterView<?> adapterView ) {
	}
	//endregion

	//region PRIVATE
	@Subscribe
	public void onEvent ( ScenarioHolder scenarioHolder ) {
		// A null holder is ignored; a holder with a null scenario still reaches applyScenario,
		// which then only shows content and reattaches the listener.
		if ( scenarioHolder != null )
		{
			applyScenario(scenarioHolder.scenario);
		}
	}

	@Override
	protected int getContentLayoutId () {
		return R.layout.fragment_simulation_tab;
	}

	private void applyScenario ( DataScenario scenario ) {
		if ( scenario != null )
		{
			// Reset first so an empty or unmatched progactopt selects entry 0; a progactopt equal
			// to values()[3].getId() selects 3.
			this.selectedIndex = 0;
			if ( !TextUtils.isEmpty(scenario.getProgactopt()) )
			{
				for ( int i = 0; i < DataScenarioProgrammation.values().length; i++ )
				{
					if ( DataScenarioProgrammation.values()[i].getId().equals(scenario.getProgactopt()) )
					{
						this.selectedIndex = i;
						break;
					}
				}
			}
			mSpinner.setSelection(selectedIndex);
		}

		// Runs even for a null scenario, replacing the progress shown in onViewCreated or
		// updateProgrammation.
		showContent();

		// Réactiver l'écoute du spinner après la mise à jour de la sélection.
		mSpinner.postDelayed(new Runnable()
		{
			@Override
			public void run () {
				// The view may have been unbound during the 200 ms delay, leaving mSpinner null.
				if ( mSpinner != null )
				{
					mSpinner.setOnItemSelectedListener(FragmentSimulationTab.this);
				}
			}
		}, 200);
	}

	private void updateProgrammation ( String progactopt ) {
		// An empty id or no network skips everything, including the progress indicator.
		if ( !TextUtils.isEmpty(progactopt) && NetworkChecker.isNetworkAvailable(mContext) )
		{
			if ( HelperAlarmPreference.isModeDemo(mContext) )
			{
				// Demo mode sends no request; the progress shown below is replaced by the content
				// after 2000 ms.
				mSpinner.postDelayed(new Runnable()
				{
					@Override
					public void run () {
						showContent();
					}
				}, 2000);
			}
			else
			{
				// Detached so that the selection set again in applyScenario or onSuccess does not
				// start a second request.
				mSpinner.setOnItemSelectedListener(null);
				DataScenarioVolets scenario = HelperAlarmPreference.getScenarioVoletsSelected(mContext);
				if ( scenario == null )
				{
					// With no selected shutter scenario, the disabled default carries the new
					// progactopt instead.
					scenario = DataScenarioVolets.getDataScenarioVoletsDisable();
				}
				scenario.setProgactopt(progactopt);

				final String urlInfo = ApiUrls.shutterQuery(scenario);
				final String urlCommand = buildShutterScenarioUrl();
				final JournalRequest request = new JournalRequest(getActivity().getApplicationContext());
				// This fragment is passed as the request's second argument; onSuccess below
				// handles the DataScenarioVolets and DataError payloads.
				request.sendRequest(urlCommand, this, urlInfo);
			}
			showProgress(getString(R.string.simulation_programmation_update));
		}
	}

	private void saveProgactopt ( String progactopt ) {
		// Copies progactopt into whichever of the selected shutter and light scenarios exist,
		// storing each back under its own key; a missing one is skipped.
		DataScenarioVolets scenarioVolets = HelperAlarmPreference.getScenarioVoletsSelected(mContext);
		if ( scenarioVolets != null )
		{
			scenarioVolets.setProgactopt(progactopt);
			HelperAlarmPreference.addScenarioVolets(mContext, scenarioVolets.getKey(), scenarioVolets);
		}

		DataScenarioLumiere scenarioLumiere = HelperAlarmPreference.getScenarioLumiereSelected(mContext);
		if ( scenarioLumiere != null )
		{
			scenarioLumiere.setProgactopt(progactopt);
			HelperAlarmPreference.addScenarioLumiere(mContext, scenarioLumiere.getKey(), scenarioLumiere);
		}
	}

	//endregion

	//region CALLBACK

	@Override
	public void onSuccess ( Payload payload ) {
		if ( isAlive() )
		{
			if ( payload instanceof DataScenarioVolets )
			{
				DataScenarioVolets scenario = (DataScenarioVolets) payload;

				// Saved before applyScenario, which reattaches the spinner listener.
				saveProgactopt(scenario.getProgactopt());
				applyScenario(scenario);
			}
			else if ( payload instanceof DataError )
			{
				showToast(getString(R.string.simulation_remove_programmation_horaire_error_active));
				// Falls back to selectedIndex, the position last set by applyScenario, and
				// reattaches the listener at once.
				mSpinner.setSelection(this.selectedIndex);
				mSpinner.setOnItemSelectedListener(this);
				showContent();
			}
			else
			{
				super.onSuccess(payload);
			}
		}
	}
	//endregion
}
