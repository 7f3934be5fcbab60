package fr.lorvivik.homemotion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.AbstractFragmentAddScenario;
import fr.lorvivik.homemotion.fragment.FragmentAddScenarioAlarme;
import fr.lorvivik.homemotion.fragment.FragmentAddScenarioLumiere;
import fr.lorvivik.homemotion.fragment.FragmentAddScenarioVolets;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.MessageType;

import java.util.Locale;

/**
 * Activity to add or edit a Lights, Blinds or Alarm scenario.
 * Needs at creation the scenario data to be displayed.
 *
 * @see HomeUpActivity
 * @see FragmentAddScenarioLumiere
 * @see FragmentAddScenarioVolets
 * @see FragmentAddScenarioAlarme
 * @see MessageType
 */
public class ActivityNouveauScenario extends HomeUpActivity {

    /**
     * Use this method to instantiate the activity with parameters
     *
     * @param context          caller context
     * @param scenarioType     scenario type to be shown
     * @param scenarioData     scenario data
     * @param isModeCreationOn true to create the scenario, false to edit it
     * @return Intent to start ActivityNouveauScenario, null without context
     */
    public static Intent createIntent(Context context,
                                      MessageType scenarioType,
                                      DataScenario scenarioData,
                                      boolean isModeCreationOn) {
        // Stays null when no context is given, so callers must check the result before starting
        // the activity.
        Intent intent = null;

        if (context != null) {
            intent = new Intent(context, ActivityNouveauScenario.class);
            intent.putExtra("TYPE_SCENARIO", scenarioType);
            // The cast selects the Parcelable overload of putExtra, so scenarioData must implement
            // Parcelable; createFragment reads it back with getParcelableExtra.
            intent.putExtra("ARG_SCENARIO", (Parcelable) scenarioData);
            intent.putExtra("ARG_SCENARIO_IS_NEW", isModeCreationOn);
        }

        return intent;
    }

    @Override
    public Fragment createFragment() {
        // Defaults used without an intent: type UNKNOWN falls into the alarm branch below, with no
        // data and creation mode on.
        MessageType scenarioType = MessageType.UNKNOWN;
        DataScenario scenarioData = null;
        boolean isCreationModeOn = true;
        AbstractFragmentAddScenario addFragment;
        String fragmentTitle = null;

        // Retrieving parameters from intent passed when activity created
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives null here, which also leads to the alarm branch.
            scenarioType = (MessageType) getIntent().getSerializableExtra("TYPE_SCENARIO");
            scenarioData = (DataScenario) getIntent().getParcelableExtra("ARG_SCENARIO");
            // Creation mode is assumed when the flag is absent.
            isCreationModeOn = getIntent().getBooleanExtra("ARG_SCENARIO_IS_NEW", true);
        }

        // Instantiating appropriate fragment with all parameters needed
        if (scenarioType == MessageType.SCENARIO_LUMIERE) {
            // Lights
            DataScenarioLumiere scenarioLumiere = (scenarioData instanceof DataScenarioLumiere) ?
                    (DataScenarioLumiere) scenarioData : null;
            fragmentTitle = getString(R.string.simulation_add_scenario_formulaire,
                    getString(R.string.simulation_tab_lumiere)).toUpperCase(Locale.getDefault());
            // The fragment gets null when the data is missing or belongs to another scenario
            // subtype.
            addFragment = FragmentAddScenarioLumiere.newInstance(scenarioLumiere, isCreationModeOn);
        } else if (scenarioType == MessageType.SCENARIO_VOLETS) {
            // Blinds
            DataScenarioVolets scenarioVolet = (scenarioData instanceof DataScenarioVolets) ?
                    (DataScenarioVolets) scenarioData : null;
            fragmentTitle = getString(R.string.simulation_add_scenario_formulaire,
                    getString(R.string.simulation_tab_volets)).toUpperCase(Locale.getDefault());
            addFragment = FragmentAddScenarioVolets.newInstance(scenarioVolet, isCreationModeOn);
        } else {
            // Alarm
            DataScenarioAlarme scenarioAlarme = (scenarioData instanceof DataScenarioAlarme) ?
                    (DataScenarioAlarme) scenarioData : null;
            // The alarm title is used as is, without the upper-casing applied to the lights and
            // blinds titles.
            fragmentTitle = getString(R.string.programmation_header_add);
            addFragment = FragmentAddScenarioAlarme.newInstance(scenarioAlarme, isCreationModeOn);
        }

        // Updating title
        if (getSupportActionBar() != null && !TextUtils.isEmpty(fragmentTitle)) {
            // Skipped when getSupportActionBar() returns null or the title is empty.
            getSupportActionBar().setTitle(fragmentTitle);
        }

        // Returning fragment created
        return addFragment;
    }
}
