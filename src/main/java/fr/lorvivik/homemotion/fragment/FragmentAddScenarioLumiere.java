/*
 * Lets the user build or edit a light scenario with two on/off time pairs, and saves it once the
 * request succeeds. Each of four time views opens a TimePickerDialogFragment seeded from a
 * matching millisecond field. A matching ProgressListener writes the picked time back to both the
 * view and that field. getScenario turns the four fields into zero-padded hour and minute strings,
 * which validateNewScenario and getScenarioAction consume. onViewCreated must fill the fields,
 * from the scenario argument or with initTimes, before clicks open pickers; onSuccess stores a
 * returned DataScenarioLumiere with HelperAlarmPreference and finishes with it.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ProgressListener;
import fr.lorvivik.homemotion.dialog.TimePickerDialogFragment;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioHeure;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.DateUtils;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.Calendar;
import java.util.Locale;

/**
 * Add script to light on / off
 */
public class FragmentAddScenarioLumiere extends AbstractFragmentAddScenarioLumiereVolets {
   
   @BindView(R.id.fragment_add_scenario_lumiere_textview_hour_allumee_1)
   TextView mTextViewHourAllumee1;
   @BindView(R.id.fragment_add_scenario_lumiere_textview_hour_allumee_2)
   TextView mTextViewHourAllumee2;
   @BindView(R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_1)
   TextView mTextViewHourEteinte1;
   @BindView(R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_2)
   TextView mTextViewHourEteinte2;
   
   /**
    * Milliseconds of each picked time; -1 means unset, and onClick opens no picker for a time
    * still at -1.
    */
   private long turnOnTime1 = -1;
   private long turnOffTime1 = -1;
   private long turnOnTime2 = -1;
   private long turnOffTime2 = -1;
   
   /**
    * Called by the picker with the chosen time: hour 7 and minute 5 show as "07:05", and fullTime
    * becomes the value getScenario reads later. The other three listeners do the same for their
    * own view and field.
    */
   private ProgressListener turnOnTimeListener1 = new ProgressListener() {
      @Override
      public void onProgress(int hour, int minutes, long fullTime) {
         String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
         mTextViewHourAllumee1.setText(time);
         turnOnTime1 = fullTime;
      }
   };
   
   private ProgressListener turnOffTimeListener1 = new ProgressListener() {
      @Override
      public void onProgress(int hour, int minutes, long fullTime) {
         String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
         mTextViewHourEteinte1.setText(time);
         turnOffTime1 = fullTime;
      }
   };
   
   private ProgressListener turnOnTimeListener2 = new ProgressListener() {
      @Override
      public void onProgress(int hour, int minutes, long fullTime) {
         String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
         mTextViewHourAllumee2.setText(time);
         turnOnTime2 = fullTime;
      }
   };
   
   private ProgressListener turnOffTimeListener2 = new ProgressListener() {
      @Override
      public void onProgress(int hour, int minutes, long fullTime) {
         String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minutes);
         mTextViewHourEteinte2.setText(time);
         turnOffTime2 = fullTime;
      }
   };
   
   
   /**
    * Sets all four times to the value DateUtils.buildCalendar(0, 0) gives, so every time view can
    * open a picker, and shows them formatted by DateUtils.formatTime. Used when no scenario
    * argument is available.
    */
   private void initTimes() {
      turnOnTime1 = DateUtils.buildCalendar(0, 0).getTimeInMillis();
      turnOnTime2 = DateUtils.buildCalendar(0, 0).getTimeInMillis();
      turnOffTime1 = DateUtils.buildCalendar(0, 0).getTimeInMillis();
      turnOffTime2 = DateUtils.buildCalendar(0, 0).getTimeInMillis();
      
      mTextViewHourAllumee1.setText(DateUtils.formatTime(turnOnTime1));
      mTextViewHourAllumee2.setText(DateUtils.formatTime(turnOnTime1));
      mTextViewHourEteinte1.setText(DateUtils.formatTime(turnOffTime1));
      mTextViewHourEteinte2.setText(DateUtils.formatTime(turnOffTime2));
   }
   
   
   /**
    * The scenario is read back under "ARG_SCENARIO" in onViewCreated and onSuccess, so the key strings must
    * match there.
    */
   public static FragmentAddScenarioLumiere newInstance(DataScenarioLumiere scenario, boolean isNew) {
      FragmentAddScenarioLumiere fragment = new FragmentAddScenarioLumiere();
      Bundle args = new Bundle();
      args.putParcelable("ARG_SCENARIO", scenario);
      args.putBoolean("ARG_SCENARIO_IS_NEW", isNew);
      fragment.setArguments(args);
      return fragment;
   }
   
   @Override
   protected String validateNewScenario() {
      DataScenarioLumiere scenario = (DataScenarioLumiere) getScenario();
      if (scenario != null) {
         for (DataScenarioLumiere dataScenario : HelperAlarmPreference.getScenariosLumiere(mContext)) {
            if (scenario.equals(dataScenario)) {
               return getString(R.string.simulation_erreur_scenario_existant, dataScenario.getNomScenario());
            }
         }
      }
      return null;
   }
   
   @Override
   protected String getScenarioAction() {
      return ApiUrls.lightQuery((DataScenarioLumiere) getScenario());
   }
   
   @Override
   protected DataScenario getScenario() {
      DataScenarioLumiere scenario = new DataScenarioLumiere();
      Calendar c = Calendar.getInstance();
      
      c.setTimeInMillis(turnOnTime1);
      int onHour1 = c.get(Calendar.HOUR_OF_DAY);
      int onMins1 = c.get(Calendar.MINUTE);
      String onMinValue1 = String.format(Locale.getDefault(), "%02d", onMins1);
      String onHourValue1 = String.format(Locale.getDefault(), "%02d", onHour1);
      
      c.setTimeInMillis(turnOffTime1);
      int offhour1 = c.get(Calendar.HOUR_OF_DAY);
      int offmin1 = c.get(Calendar.MINUTE);
      String offminValue1 = String.format(Locale.getDefault(), "%02d", offmin1);
      String offhourValue1 = String.format(Locale.getDefault(), "%02d", offhour1);
      
      
      c.setTimeInMillis(turnOnTime2);
      int onHour2 = c.get(Calendar.HOUR_OF_DAY);
      int onMins2 = c.get(Calendar.MINUTE);
      String onMinValue2 = String.format(Locale.getDefault(), "%02d", onMins2);
      String onHourValue2 = String.format(Locale.getDefault(), "%02d", onHour2);
      
      
      c.setTimeInMillis(turnOffTime2);
      int offhour2 = c.get(Calendar.HOUR_OF_DAY);
      int offmin2 = c.get(Calendar.MINUTE);
      String offminValue2 = String.format(Locale.getDefault(), "%02d", offmin2);
      String offhourValue2 = String.format(Locale.getDefault(), "%02d", offhour2);
      
      // Each DataScenarioHeure pairs the name constants of one slot with that slot's hour and
      // minute strings.
      DataScenarioHeure heureOn1 = new DataScenarioHeure();
      heureOn1.setHourName(DataScenarioLumiere.HOUR_ON_1);
      heureOn1.setHourValue(onHourValue1);
      heureOn1.setMinName(DataScenarioLumiere.MIN_ON_1);
      heureOn1.setMinValue(onMinValue1);
      scenario.setDataHeureOnLigth1(heureOn1);
      
      
      DataScenarioHeure heureOff1 = new DataScenarioHeure();
      heureOff1.setHourName(DataScenarioLumiere.HOUR_OFF_1);
      heureOff1.setHourValue(offhourValue1);
      heureOff1.setMinName(DataScenarioLumiere.MIN_OFF_1);
      heureOff1.setMinValue(offminValue1);
      scenario.setDataHeureOffLigth1(heureOff1);
      
      DataScenarioHeure heureOn2 = new DataScenarioHeure();
      heureOn2.setHourName(DataScenarioLumiere.HOUR_ON_2);
      heureOn2.setHourValue(onHourValue2);
      heureOn2.setMinName(DataScenarioLumiere.MIN_ON_2);
      heureOn2.setMinValue(onMinValue2);
      scenario.setDataHeureOnLigth2(heureOn2);
      
      
      DataScenarioHeure heureOff2 = new DataScenarioHeure();
      heureOff2.setHourName(DataScenarioLumiere.HOUR_OFF_2);
      heureOff2.setHourValue(offhourValue2);
      heureOff2.setMinName(DataScenarioLumiere.MIN_OFF_2);
      heureOff2.setMinValue(offminValue2);
      scenario.setDataHeureOffLigth2(heureOff2);
      
      fillScenarioFromForm(scenario);
      
      return scenario;
   }
   
   @Override
   protected String getScenarioUrl() {
      return buildLightScenarioUrl();
   }
   
   @Override
   protected void fillFormFromScenario(DataScenario scenario) {
      super.fillFormFromScenario(scenario);
      
      if (scenario != null && scenario instanceof DataScenarioLumiere) {
         DataScenarioLumiere scenarioLumiere = (DataScenarioLumiere) scenario;
         
         
         final String onHour1 = (scenarioLumiere.getHeureOnLigth1() != null && scenarioLumiere.getHeureOnLigth1().getHourValue() != null) ? scenarioLumiere.getHeureOnLigth1().getHourValue() : "";
         final String onMin1 = (scenarioLumiere.getHeureOnLigth1() != null && scenarioLumiere.getHeureOnLigth1().getMinValue() != null) ? scenarioLumiere.getHeureOnLigth1().getMinValue() : "";
         final String onHour2 = (scenarioLumiere.getHeureOnLigth2() != null && scenarioLumiere.getHeureOnLigth2().getHourValue() != null) ? scenarioLumiere.getHeureOnLigth2().getHourValue() : "";
         final String onMin2 = (scenarioLumiere.getHeureOnLigth2() != null && scenarioLumiere.getHeureOnLigth2().getMinValue() != null) ? scenarioLumiere.getHeureOnLigth2().getMinValue() : "";
         final String offHour1 = (scenarioLumiere.getHeureOffLigth1() != null && scenarioLumiere.getHeureOffLigth1().getHourValue() != null) ? scenarioLumiere.getHeureOffLigth1().getHourValue() : "";
         final String offMin1 = (scenarioLumiere.getHeureOffLigth1() != null && scenarioLumiere.getHeureOffLigth1().getMinValue() != null) ? scenarioLumiere.getHeureOffLigth1().getMinValue() : "";
         final String offHour2 = (scenarioLumiere.getHeureOffLigth2() != null && scenarioLumiere.getHeureOffLigth2().getHourValue() != null) ? scenarioLumiere.getHeureOffLigth2().getHourValue() : "";
         final String offMin2 = (scenarioLumiere.getHeureOffLigth2() != null && scenarioLumiere.getHeureOffLigth2().getMinValue() != null) ? scenarioLumiere.getHeureOffLigth2().getMinValue() : "";
         
         mTextViewHourAllumee1.setText(String.format(Locale.getDefault(), "%s:%s", onHour1, onMin1));
         mTextViewHourEteinte1.setText(String.format(Locale.getDefault(), "%s:%s", offHour1, offMin1));
         
         mTextViewHourAllumee2.setText(String.format(Locale.getDefault(), "%s:%s", onHour2, onMin2));
         mTextViewHourEteinte2.setText(String.format(Locale.getDefault(), "%s:%s", offHour2, offMin2));
         
         
         // A time field changes only when both its strings are present. A partly missing slot
         // keeps its old value, which is -1 because initTimes does not run on this path, and its
         // view then opens no picker.
         if (!TextUtils.isEmpty(onHour1) && !TextUtils.isEmpty(onMin1)) {
            turnOnTime1 = DateUtils.buildCalendar(Integer.parseInt(onHour1), Integer.parseInt(onMin1)).getTimeInMillis();
         }
         
         if (!TextUtils.isEmpty(onHour2) && !TextUtils.isEmpty(onMin2)) {
            turnOnTime2 = DateUtils.buildCalendar(Integer.parseInt(onHour2), Integer.parseInt(onMin2)).getTimeInMillis();
         }
         
         
         if (!TextUtils.isEmpty(offHour1) && !TextUtils.isEmpty(offMin1)) {
            turnOffTime1 = DateUtils.buildCalendar(Integer.parseInt(offHour1), Integer.parseInt(offMin1)).getTimeInMillis();
         }
         
         if (!TextUtils.isEmpty(offHour2) && !TextUtils.isEmpty(offMin2)) {
            turnOffTime2 = DateUtils.buildCalendar(Integer.parseInt(offHour2), Integer.parseInt(offMin2)).getTimeInMillis();
         }
      }
   }
   
   @Override
   protected int getContentLayoutId() {
      return R.layout.fragment_add_scenario_lumiere;
   }
   
   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      
      mTextViewHourAllumee1.setOnClickListener(this);
      mTextViewHourAllumee2.setOnClickListener(this);
      mTextViewHourEteinte1.setOnClickListener(this);
      mTextViewHourEteinte2.setOnClickListener(this);
      
      
      if (getArguments() != null) {
         DataScenarioLumiere scenario = getArguments().getParcelable("ARG_SCENARIO");
         if (scenario != null) {
            fillFormFromScenario(scenario);
         } else {
            initTimes();
         }
         AnalyticsEvents.logSimulationDetail(mContext, false, isNewScenario);
      } else {
         initTimes();
      }
   }
   
   @Override
   public void onClick(View view) {
      ProgressListener progressListener = null;
      long currentTimeMillis = -1;
      if (view == mTextViewHourAllumee1) {
         progressListener = turnOnTimeListener1;
         currentTimeMillis = turnOnTime1;
      } else if (view == mTextViewHourAllumee2) {
         progressListener = turnOnTimeListener2;
         currentTimeMillis = turnOnTime2;
      } else if (view == mTextViewHourEteinte1) {
         progressListener = turnOffTimeListener1;
         currentTimeMillis = turnOffTime1;
      } else if (view == mTextViewHourEteinte2) {
         progressListener = turnOffTimeListener2;
         currentTimeMillis = turnOffTime2;
      }
      if (progressListener != null && currentTimeMillis != -1) {
         // A time picker still shown is dismissed before the new one opens.
         dismissTimePicker();
         // The picker starts at the stored millis and reports back through the chosen listener,
         // which updates that same field.
         timePicker = TimePickerDialogFragment.newInstance(currentTimeMillis, progressListener);
         timePicker.show(getChildFragmentManager(), "timepicker");
      }
      
      if (view == mButtonAddScenario) {
         AnalyticsEvents.logSimulationDetailAdd(mContext, false, isNewScenario);
      }
      super.onClick(view);
   }
   
   @Override
   public void onSuccess(Payload payload) {
      if (isAlive()) {
         if (payload instanceof DataScenarioLumiere) {
            DataScenarioLumiere scenario = (DataScenarioLumiere) payload;
            DataScenario previousScenario = null;
            // Editing keeps the creation date of the scenario passed in; a new scenario is stamped
            // with the current time.
            if (getArguments() != null) {
               previousScenario = (DataScenarioLumiere) getArguments().getParcelable("ARG_SCENARIO");
            }
            if (previousScenario == null) {
               scenario.mDateCreated = System.currentTimeMillis();
            } else {
               scenario.mDateCreated = previousScenario.mDateCreated;
            }
            // The name typed in the form replaces any name in the payload before the storage key
            // is taken from the scenario.
            scenario.setNomScenario(mEditTextNomScenario.getText().toString());
            String key = scenario.getKey();
            HelperAlarmPreference.addScenarioLumiere(mContext, key, scenario);
            finishWithResult(scenario);
         } else {
            super.onSuccess(payload);
         }
      }
   }
   
}
