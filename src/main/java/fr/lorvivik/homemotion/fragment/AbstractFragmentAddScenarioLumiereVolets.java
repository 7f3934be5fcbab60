/*
 * Adds a random-delay field to the scenario form. Its validation runs only after the parent's
 * checks have passed. Both fill methods call the parent first and then read or write the delay as
 * the scenario's DELAY_SIMUL value.
 */
package fr.lorvivik.homemotion.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataScenario;

public abstract class AbstractFragmentAddScenarioLumiereVolets extends AbstractFragmentAddScenario {

    @BindView(R.id.fragment_add_scenario_edittext_retard_aleatoire)
    EditText mEditTextRetardAleatoire;

    @Override
    protected String validateForm() {
        String error = super.validateForm();

        if (error == null) {
            String timeRandom = mEditTextRetardAleatoire.getText().toString();
            // An empty field is allowed and later replaced by DEFAUT_VALUE_DELAY. A non-empty
            // value must parse to a whole number from 0 to 59: "30" passes, while "60", "-1" or
            // "abc" return the delay error.
            if (!TextUtils.isEmpty(timeRandom)) {
                int time;
                try {
                    time = Integer.parseInt(timeRandom);
                } catch (NumberFormatException e) {
                    // A number too long for an int is out of range too.
                    time = -1;
                }
                if (time < 0 || time > 59) {
                    return getString(R.string.simulation_retard_aleatoire_error);
                }
            }
        }

        return error;
    }

    @Override
    protected void fillScenarioFromForm(DataScenario scenario) {
        super.fillScenarioFromForm(scenario);

        String retardAleatoire = mEditTextRetardAleatoire.getText().toString();
        if (TextUtils.isEmpty(retardAleatoire)) {
            retardAleatoire = DataScenario.DEFAUT_VALUE_DELAY;
        }

        scenario.setDelaySimulName(DataScenario.DELAY_SIMUL);
        scenario.setDelaySimulValue(retardAleatoire);
    }

    @Override
    protected void fillFormFromScenario(DataScenario scenario) {
        super.fillFormFromScenario(scenario);

        if (scenario != null) {
            // A null stored delay is shown as an empty field, which fillScenarioFromForm turns
            // back into the default value on the next save.
            String delayAleatoireString = scenario.getDelaySimulValue() == null ? "" : scenario.getDelaySimulValue();
            mEditTextRetardAleatoire.setText(delayAleatoireString);
        }
    }
}
