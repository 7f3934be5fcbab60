/*
 * Base form for creating or editing a scenario, made of a name field, seven weekday checkboxes and
 * an add button bound through @BindView. A click on the button runs validateForm, then
 * validateNewScenario only for a new scenario, and either toasts the first error or calls
 * sendScenario. Outside demo mode, sendScenario posts the subclass's action to its URL with a
 * JournalRequest that reports back to this fragment. In demo mode it finishes at once with
 * getScenario. Subclasses supply the scenario, action and URL, and move data with
 * fillScenarioFromForm and fillFormFromScenario.
 */
package fr.lorvivik.homemotion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.dialog.TimePickerDialogFragment;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioDay;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFragmentAddScenario extends AbstractFragmentAlarm {

    @BindView(R.id.fragment_add_scenario_edittext_nom_scenario)
    EditText mEditTextNomScenario;

    @BindView(R.id.fragment_add_scenario_button_add)
    Button mButtonAddScenario;

    @BindView(R.id.fragment_add_scenario_checkbox_lundi)
    AppCompatCheckBox mCheckboxLundi;
    @BindView(R.id.fragment_add_scenario_checkbox_mardi)
    AppCompatCheckBox mCheckboxMardi;
    @BindView(R.id.fragment_add_scenario_checkbox_mercredi)
    AppCompatCheckBox mCheckboxMercredi;
    @BindView(R.id.fragment_add_scenario_checkbox_jeudi)
    AppCompatCheckBox mCheckboxJeudi;
    @BindView(R.id.fragment_add_scenario_checkbox_vendredi)
    AppCompatCheckBox mCheckboxVendredi;
    @BindView(R.id.fragment_add_scenario_checkbox_samedi)
    AppCompatCheckBox mCheckboxSamedi;
    @BindView(R.id.fragment_add_scenario_checkbox_dimanche)
    AppCompatCheckBox mCheckboxDimanche;

    /**
     * Holds the time picker dialog, if one was created, so that onPause can dismiss it.
     */
    protected TimePickerDialogFragment timePicker;

    /**
     * Starts true and is overwritten from ARG_SCENARIO_IS_NEW in onViewCreated; an arguments
     * bundle without that key reads as false, while no arguments at all leave it true.
     */
    protected boolean isNewScenario = true;

    /**
     * Builds a day entry named with the DAY constant and valued with the given day id; it starts
     * checked, and fillScenarioFromForm then overwrites that with the checkbox state.
     */
    private DataScenarioDay createDay(String dayString) {
        DataScenarioDay day = new DataScenarioDay();
        day.setNameDay(DataScenarioDay.DAY);
        day.setValueDay(dayString);
        day.setChecked(true);
        return day;
    }

    /**
     * Do here your validation to catch a user mistake before sending to server.
     *
     * @return the error message, or null if valid
     */
    protected String validateForm() {
        if (TextUtils.isEmpty(mEditTextNomScenario.getText())) {
            return getString(R.string.simulation_nom_error);
        } else if (getScenario().isDisableDataScenario()) {
            return getString(R.string.simulation_disable_scenario_error);
        }

        return null;
    }

    protected void dismissTimePicker() {
        // Nothing is dismissed when no time picker was ever shown.
        if (timePicker != null) {
            timePicker.dismiss();
        }
    }

    /**
     * Always sets RESULT_OK and finishes the host activity, and does nothing once the fragment is
     * detached. A non-null scenario is attached as a Parcelable, so the cast requires DataScenario
     * to implement Parcelable. The update flag is true only when the arguments carried an
     * ARG_SCENARIO parcelable.
     */
    protected void finishWithResult(DataScenario scenario) {
        if (getActivity() != null) {
            if (scenario != null) {
                Intent intent = new Intent();
                intent.putExtra("ARG_SCENARIO_INTENT", (Parcelable) scenario);
                boolean isUpdate = getArguments() != null && getArguments().getParcelable("ARG_SCENARIO") != null;
                intent.putExtra("ARG_SCENARIO_UPDATE_INTENT", isUpdate);

                getActivity().setResult(Activity.RESULT_OK, intent);
            } else {
                getActivity().setResult(Activity.RESULT_OK);
            }

            getActivity().finish();
        }
    }

    protected abstract DataScenario getScenario();

    protected abstract String getScenarioAction();

    protected abstract String getScenarioUrl();

    /**
     * This method permit to enable or not a system state
     *
     * @return true
     */
    @Override
    protected boolean shouldShowSystemState() {
        return true;
    }

    /**
     * Fill the current scenario object with Form data.
     *
     * @param scenario The scenario object to fill.
     */
    protected void fillScenarioFromForm(DataScenario scenario) {
        // Seven entries are built in Monday-to-Sunday order, the order fillFormFromScenario relies
        // on when it reads the days back by index.
        List<DataScenarioDay> scenarioDayList = new ArrayList<>();

        DataScenarioDay dayLundi = createDay(DataScenarioDay.ID_LUNDI);
        dayLundi.setChecked(mCheckboxLundi.isChecked());
        scenarioDayList.add(dayLundi);

        DataScenarioDay dayMardi = createDay(DataScenarioDay.ID_MARDI);
        dayMardi.setChecked(mCheckboxMardi.isChecked());
        scenarioDayList.add(dayMardi);

        DataScenarioDay dayMercredi = createDay(DataScenarioDay.ID_MERCREDI);
        dayMercredi.setChecked(mCheckboxMercredi.isChecked());
        scenarioDayList.add(dayMercredi);

        DataScenarioDay dayJeudi = createDay(DataScenarioDay.ID_JEUDI);
        dayJeudi.setChecked(mCheckboxJeudi.isChecked());
        scenarioDayList.add(dayJeudi);

        DataScenarioDay dayVendredi = createDay(DataScenarioDay.ID_VENDREDI);
        dayVendredi.setChecked(mCheckboxVendredi.isChecked());
        scenarioDayList.add(dayVendredi);

        DataScenarioDay daySamedi = createDay(DataScenarioDay.ID_SAMEDI);
        daySamedi.setChecked(mCheckboxSamedi.isChecked());
        scenarioDayList.add(daySamedi);

        DataScenarioDay dayDimanche = createDay(DataScenarioDay.ID_DIMANCHE);
        dayDimanche.setChecked(mCheckboxDimanche.isChecked());
        scenarioDayList.add(dayDimanche);

        scenario.setDays(scenarioDayList);

        scenario.setButtonSaveName(DataScenario.BUTTON_SAVE_NAME);
        scenario.setButtonSaveValue(DataScenario.BUTTON_SAVE_VALUE);

        scenario.setNomScenario(mEditTextNomScenario.getText().toString());
    }

    /**
     * Fill the Form with scenario field
     *
     * @param scenario The scenario to read from
     */
    protected void fillFormFromScenario(DataScenario scenario) {
        if (scenario != null) {
            String nomScenario = scenario.getNomScenario() == null ? "" : scenario.getNomScenario();
            mEditTextNomScenario.setText(nomScenario);

            List<DataScenarioDay> scenarioDayList = scenario.getDays();
            // Checkboxes are restored only when exactly seven days are present, index 0 for Monday
            // through 6 for Sunday; any other count leaves every checkbox as it was, and getDays
            // must not return null since its size is read directly.
            if (scenarioDayList.size() == 7) {
                mCheckboxLundi.setChecked(scenarioDayList.get(0).isChecked());
                mCheckboxMardi.setChecked(scenarioDayList.get(1).isChecked());
                mCheckboxMercredi.setChecked(scenarioDayList.get(2).isChecked());
                mCheckboxJeudi.setChecked(scenarioDayList.get(3).isChecked());
                mCheckboxVendredi.setChecked(scenarioDayList.get(4).isChecked());
                mCheckboxSamedi.setChecked(scenarioDayList.get(5).isChecked());
                mCheckboxDimanche.setChecked(scenarioDayList.get(6).isChecked());
            }
        }
    }

    /**
     * Additional validation applied only to a new scenario
     *
     * @return the error message, or null if valid
     */
    protected abstract String validateNewScenario();

    /**
     * Send the scenario
     */
    protected void sendScenario() {

        // In demo mode nothing is sent, and the current scenario goes straight back to the calling
        // activity.
        if (!HelperAlarmPreference.isModeDemo(mContext)) {

            String action = getScenarioAction();
            String url = getScenarioUrl();

            // If the action or the url is empty, nothing is sent and no progress is shown.
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(url)) {
                showProgress(getString(R.string.simulation_add_scenario_loading));
                // This fragment is passed as the callback for the request's result.
                new JournalRequest(mContext).sendRequest(url, this, action);
            }
        } else {
            finishWithResult(getScenario());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        dismissTimePicker();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isNewScenario = getArguments().getBoolean("ARG_SCENARIO_IS_NEW");
        }
        // The fragment handles its own button clicks; onClick passes any other view on to the
        // parent class.
        mButtonAddScenario.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonAddScenario) {
            String error = validateForm();

            // For example, an existing scenario with a valid name skips validateNewScenario and is
            // sent, while a new one must also pass that check.
            if (error == null && isNewScenario) {
                error = validateNewScenario();
            }

            if (error != null) {
                showToast(error);
            } else {
                sendScenario();
            }

        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onRetryClicked() {
        super.onRetryClicked();
        // A retry resends the scenario after the parent class has handled the retry click.
        sendScenario();
    }

    @Override
    public void onSuccess(Payload payload) {

        // A DataError reply keeps the user on the form. It toasts a send error and shows the
        // content again, and the payload is not passed to the parent class.
        if (payload instanceof DataError) {
            showToast(getString(R.string.simulation_add_scenario_send_error));
            showContent();
        } else {
            super.onSuccess(payload);
        }
    }
}
