/*
 * Edits a shutter scenario made of a rise time and a fall time. Each time is kept as milliseconds
 * in a field, shown as "HH:mm" in a TextView, and changed through a time picker dialog whose
 * listener writes both the text and the field. onViewCreated must fill both times first, from the
 * scenario passed in the arguments or from the 00:00 default; until then each field holds -1 and
 * no picker opens. getScenario turns the two times into two-digit hour and minute strings on a new
 * DataScenarioVolets, which validateNewScenario compares against stored scenarios and
 * getScenarioAction sends. onSuccess stores the returned scenario under its key and finishes with
 * it.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ProgressListener;
import fr.lorvivik.homemotion.dialog.TimePickerDialogFragment;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.DateUtils;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment permettant de cr&eacuteer un sc&eacutenario pour la gestion du volet.
 */
public class FragmentAddScenarioVolets extends AbstractFragmentAddScenarioLumiereVolets {

    /**
     * -1 marks a time not yet set; onClick opens no picker while the clicked field still holds -1.
     */
    private long mMonteeTimeMillis = -1, mDescenteTimeMillis = -1;
    @BindView(R.id.fragment_add_scenario_volets_textview_hour_montee)
    TextView mTextViewHourMontee;
    @BindView(R.id.fragment_add_scenario_volets_textview_hour_descente)
    TextView mTextViewHourDescente;
    /**
     * Passed to the time picker for the rise field; it pads both parts to two digits, so 7 and 5
     * display as "07:05", and keeps the millis that getScenario reads back.
     */
    private ProgressListener mMonteeListener = new ProgressListener() {

        @Override
        public void onProgress(int hourOfDay, int minutes, long timeMillis) {
            String currentTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minutes);
            mTextViewHourMontee.setText(currentTime);
            mMonteeTimeMillis = timeMillis;
        }
    };
    private ProgressListener mDescenteListener = new ProgressListener() {

        @Override
        public void onProgress(int hourOfDay, int minutes, long timeMillis) {
            String currentTime = String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minutes);
            mTextViewHourDescente.setText(currentTime);
            mDescenteTimeMillis = timeMillis;
        }
    };

    /**
     * Initialisation de l'heure de descente et de mont&eacutee &agrave 00:00
     */
    private void initDefaultHours() {
        // Both times come from DateUtils.buildCalendar(0, 0), so a blank form shows the same value
        // in both fields and the pickers can open because the fields are no longer -1.
        mMonteeTimeMillis = DateUtils.buildCalendar(0, 0).getTimeInMillis();
        mDescenteTimeMillis = DateUtils.buildCalendar(0, 0).getTimeInMillis();
        String timeMontee = DateUtils.formatTime(mMonteeTimeMillis);
        mTextViewHourMontee.setText(timeMontee);
        String timeDescente = DateUtils.formatTime(mDescenteTimeMillis);
        mTextViewHourDescente.setText(timeDescente);
    }

    /**
     * The scenario, which may be null for a blank form, is stored under "ARG_SCENARIO";
     * onViewCreated and onSuccess read it back under that same key.
     */
    public static FragmentAddScenarioVolets newInstance(DataScenarioVolets dataScenario, boolean isNewScenario) {
        FragmentAddScenarioVolets addScenarioVolets = new FragmentAddScenarioVolets();
        Bundle data = new Bundle();
        data.putParcelable("ARG_SCENARIO", dataScenario);
        data.putBoolean("ARG_SCENARIO_IS_NEW", isNewScenario);
        addScenarioVolets.setArguments(data);
        return addScenarioVolets;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_scenario_volets;
    }

    @Override
    protected String validateNewScenario() {
        // Returns an error message when an equal scenario is already stored, and null when the new
        // one may be added.
        DataScenarioVolets dataScenario = (DataScenarioVolets) getScenario();
        if (dataScenario != null) {
            // Each stored shutter scenario is compared with equals, and the first match returns a
            // message naming that stored scenario.
            for (DataScenarioVolets scenarioVolets : HelperAlarmPreference.getScenariosVolets(mContext)) {
                if (dataScenario.equals(scenarioVolets)) {
                    return getString(R.string.simulation_erreur_scenario_existant, scenarioVolets.getNomScenario());
                }
            }
        }
        return null;
    }

    @Override
    protected String getScenarioAction() {
        // getScenario builds a new object from the current form on each call, so the query follows
        // the latest picked times.
        return ApiUrls.shutterQuery((DataScenarioVolets) getScenario());
    }

    @Override
    protected DataScenario getScenario() {
        DataScenarioVolets dataScenario = new DataScenarioVolets();
        // extract hours and minutes from the selected times
        Calendar calendar = Calendar.getInstance();
        // Only the hour of day and the minute are read, in the default time zone, and the date
        // part is ignored; millis at 18:30 give "18" and "30".
        calendar.setTimeInMillis(mMonteeTimeMillis);
        int hmOnOff = calendar.get(Calendar.HOUR_OF_DAY);
        int mmOnOff = calendar.get(Calendar.MINUTE);
        String valueHmOnOff = String.format(Locale.getDefault(), "%02d", hmOnOff);
        String valueMmOnOff = String.format(Locale.getDefault(), "%02d", mmOnOff);
        // The same Calendar and int variables are reused for the fall time once the rise values
        // have been formatted.
        calendar.setTimeInMillis(mDescenteTimeMillis);
        hmOnOff = calendar.get(Calendar.HOUR_OF_DAY);
        mmOnOff = calendar.get(Calendar.MINUTE);
        String valueHdOnOff = String.format(Locale.getDefault(), "%02d", hmOnOff);
        String valueMdOnOff = String.format(Locale.getDefault(), "%02d", mmOnOff);
        // Each time part is stored as a pair: a constant name from DataScenarioVolets and the
        // two-digit value.
        dataScenario.setStoreUpHourName(DataScenarioVolets.UP_HOUR);
        dataScenario.setStoreUpHourValue(valueHmOnOff);
        dataScenario.setStoreUpMinName(DataScenarioVolets.UP_MIN);
        dataScenario.setStoreUpMinValue(valueMmOnOff);
        dataScenario.setStoreDownHourName(DataScenarioVolets.DOWN_HOUR);
        dataScenario.setStoreDownHourValue(valueHdOnOff);
        dataScenario.setStoreDownMinName(DataScenarioVolets.DOWN_MIN);
        dataScenario.setStoreDownMinValue(valueMdOnOff);
        // fill default fields
        fillScenarioFromForm(dataScenario);
        return dataScenario;
    }

    @Override
    protected String getScenarioUrl() {
        return buildShutterScenarioUrl();
    }

    @Override
    protected void fillFormFromScenario(DataScenario dataScenario) {
        super.fillFormFromScenario(dataScenario);
        // The superclass fills the shared fields first, and only a shutter scenario carries times
        // to restore.
        if (dataScenario != null && dataScenario instanceof DataScenarioVolets) {
            DataScenarioVolets dataScenarioVolets = (DataScenarioVolets) dataScenario;
            // A null stored part becomes an empty string, so the label can show ":" alone.
            String hourUp = (dataScenarioVolets.getStoreUpHourValue() == null ? "" : dataScenarioVolets.getStoreUpHourValue());
            String minUp = (dataScenarioVolets.getStoreUpMinValue() == null ? "" : dataScenarioVolets.getStoreUpMinValue());
            String hourDown = (dataScenarioVolets.getStoreDownHourValue() == null ? "" : dataScenarioVolets.getStoreDownHourValue());
            String minDown = (dataScenarioVolets.getStoreDownMinValue() == null ? "" : dataScenarioVolets.getStoreDownMinValue());
            mTextViewHourMontee.setText(String.format(Locale.getDefault(), "%s:%s", hourUp, minUp));
            mTextViewHourDescente.setText(String.format(Locale.getDefault(), "%s:%s", hourDown, minDown));

            // The millis are rebuilt from the stored strings so the picker opens at the stored
            // time, for example "08" and "15" give buildCalendar(8, 15). Integer.parseInt throws
            // NumberFormatException on an empty or non-numeric part.
            mMonteeTimeMillis = DateUtils.buildCalendar(Integer.parseInt(hourUp), Integer.parseInt(minUp)).getTimeInMillis();
            mDescenteTimeMillis = DateUtils.buildCalendar(Integer.parseInt(hourDown), Integer.parseInt(minDown)).getTimeInMillis();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // set listeners
        mTextViewHourMontee.setOnClickListener(this);
        mTextViewHourDescente.setOnClickListener(this);
        // init heures
        if (getArguments() != null) {
            // reprendre les heures du scénario existant si modification
            DataScenarioVolets dataScenario = getArguments().getParcelable("ARG_SCENARIO");
            // An existing scenario restores its times, and otherwise the defaults apply; either
            // way both fields leave -1.
            if (dataScenario != null) {
                fillFormFromScenario(dataScenario);
            } else {
                initDefaultHours();
            }
            // log analytics about scenario detail
            AnalyticsEvents.logSimulationDetail(mContext, true, isNewScenario);
        } else {
            initDefaultHours();
        }
    }

    @Override
    public void onClick(View v) {
        // Time labels open a picker, and every other view goes to the superclass after the
        // optional analytics call.
        if (v == mTextViewHourDescente || v == mTextViewHourMontee) {
            // Any picker already shown is dismissed, so only one is held in timePicker at a time.
            dismissTimePicker();
            ProgressListener listener = v == mTextViewHourDescente ? mDescenteListener : mMonteeListener;
            long timeMillis = v == mTextViewHourDescente ? mDescenteTimeMillis : mMonteeTimeMillis;
            // The -1 check blocks the picker until onViewCreated has set the times.
            if (listener != null && timeMillis != -1) {
                dismissTimePicker();
                timePicker = TimePickerDialogFragment.newInstance(timeMillis, listener);
                timePicker.show(getChildFragmentManager(), "timepicker");
            }
        } else {
            // Only the add button logs an analytics event before the superclass handles the click.
            if (v == mButtonAddScenario) {
                // log analytics about add scenario
                AnalyticsEvents.logSimulationDetailAdd(mContext, true, isNewScenario);
            }
            super.onClick(v);
        }
    }

    /**
     * Action effectu&eacutee en cas de succ&egraves de la requ&ecirc;te.
     */
    @Override
    public void onSuccess(Payload response) {
        // on ne traite pas la réponse si le fragment n'est plus en cours d'exécution
        if (this.isAlive()) {
            // Only a DataScenarioVolets response is stored here, and any other payload is left to
            // the superclass.
            if (response instanceof DataScenarioVolets) {
                // add new scenario to the list
                DataScenarioVolets scenario = (DataScenarioVolets) response;
                DataScenarioVolets previousScenario = null;
                // An edited scenario keeps its original creation time, and a new one gets the
                // current time.
                if (getArguments() != null) {
                    previousScenario = getArguments().getParcelable("ARG_SCENARIO");
                }
                if (previousScenario == null) {
                    scenario.mDateCreated = System.currentTimeMillis();
                } else {
                    scenario.mDateCreated = previousScenario.mDateCreated;
                }
                // The name comes from the form's text field, not from the response.
                scenario.setNomScenario(mEditTextNomScenario.getText().toString());
                String key = scenario.getKey();
                // The scenario is saved under its own key before finishWithResult hands it back.
                HelperAlarmPreference.addScenarioVolets(mContext, key, scenario);
                finishWithResult(scenario);
            } else {
                // other response: let super class handle this
                super.onSuccess(response);
            }
        }
    }
}
