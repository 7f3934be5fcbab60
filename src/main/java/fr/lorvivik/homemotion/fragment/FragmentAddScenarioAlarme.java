/*
 * Drives the form that creates or edits an alarm-arming scenario with two arming slots, each with
 * a time, three zone toggles (A, B, C) and a home icon that switches all three at once, plus a
 * pre-signal delay field. The zone flags and the two start timestamps in fields hold the form
 * state. The setGroupNZoneX methods change that state and repaint the views. getScenario turns the
 * state into a DataScenarioAlarme for validation, the request query and duplicate checks.
 * onViewCreated must bind the zone views before fillFormFromScenario or setDefaults runs, since
 * both paint through those views. onSuccess stamps the returned scenario, stores it through
 * HelperAlarmPreference and finishes with it.
 */
package fr.lorvivik.homemotion.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ProgressListener;
import fr.lorvivik.homemotion.dialog.TimePickerDialogFragment;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioAlarmeGroupe;
import fr.lorvivik.homemotion.model.DataScenarioHeure;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.DateUtils;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Supplies the alarm-specific hooks of AbstractFragmentAddScenario: layout id, validation,
 * scenario building, request action and URL, and filling the form from an existing scenario.
 */
public class FragmentAddScenarioAlarme extends AbstractFragmentAddScenario {

    /**
     * Pre-signal delay in whole numbers; validateForm accepts 0 to 120, and getScenario sends "0"
     * when the field is empty.
     */
    @BindView(R.id.fragment_add_scenario_alarme_edittext_delai)
    EditText mEditTextDelay;
    @BindView(R.id.fragment_add_scenario_alarme_textview_text_hour_1)
    TextView mTextViewTextHour1;
    @BindView(R.id.fragment_add_scenario_alarme_textview_text_hour_2)
    TextView mTextViewTextHour2;
    @BindView(R.id.fragment_add_scenario_alarme_textview_hour_1)
    TextView mTextViewHour1;
    @BindView(R.id.fragment_add_scenario_alarme_textview_hour_2)
    TextView mTextViewHour2;
    /**
     * Each zone view is looked up by hand inside mItemAlarme1 or mItemAlarme2 in onViewCreated,
     * because both items use the same child ids and only the parent item tells them apart.
     */
    private FrameLayout zoneAFrameGroup1;
    private TextView zoneAButtonGroup1;
    private ImageView zoneAImageGroup1;
    private TextView zoneATextGroup1;
    private FrameLayout zoneBFrameGroup1;
    private TextView zoneBButtonGroup1;
    private ImageView zoneBImageGroup1;
    private TextView zoneBTextGroup1;
    private FrameLayout zoneCFrameGroup1;
    private TextView zoneCButtonGroup1;
    private ImageView zoneCImageGroup1;
    private TextView zoneCTextGroup1;

    private FrameLayout zoneAFrameGroup2;
    private TextView zoneAButtonGroup2;
    private ImageView zoneAImageGroup2;
    private TextView zoneATextGroup2;
    private FrameLayout zoneBFrameGroup2;
    private TextView zoneBButtonGroup2;
    private ImageView zoneBImageGroup2;
    private TextView zoneBTextGroup2;
    private FrameLayout zoneCFrameGroup2;
    private TextView zoneCButtonGroup2;
    private ImageView zoneCImageGroup2;
    private TextView zoneCTextGroup2;

    /**
     * Home icon of each slot: it shows red while any zone of its slot is on, and a tap switches
     * all three zones together.
     */
    private ImageView homeImageGroup1;
    private ImageView homeImageGroup2;

    @BindView(R.id.fragment_add_scenario_alarme_header_mer1)
    TextView mTextViewHeaderMER1;
    @BindView(R.id.fragment_add_scenario_alarme_header_mer2)
    TextView mTextViewHeaderMER2;

    /**
     * These flags are what getScenario and validateForm read; the views only mirror them, so
     * change them through setGroupNZoneX to keep the two in step.
     */
    private boolean zoneAChecked1 = false;
    private boolean zoneAChecked2 = false;
    private boolean zoneBChecked1 = false;
    private boolean zoneBChecked2 = false;
    private boolean zoneCChecked1 = false;
    private boolean zoneCChecked2 = false;

    /**
     * Stays -1 until setDefaults, fillFormFromScenario or a time picker sets it; only its hour and
     * minute are read later.
     */
    private long startTime1 = -1;
    private long startTime2 = -1;

    @BindView(R.id.fragmernt_add_scenario_alarme_item_alarm_1)
    View mItemAlarme1;
    @BindView(R.id.fragment_add_scenario_alarm_item_alarm_2)
    View mItemAlarme2;

    /**
     * Time-picker callback for the first slot: it updates the shown time and the stored timestamp
     * together, so getScenario sees the picked value.
     */
    private ProgressListener hourPicker1Listener = new ProgressListener() {
        @Override
        public void onProgress(int hour, int minute, long timestamp) {

            // Zero-padded two-digit fields, for example hour 7 and minute 5 give "07:05".
            String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            mTextViewHour1.setText(time);

            startTime1 = timestamp;

        }
    };

    /**
     * Same as hourPicker1Listener, but for the second slot's view and startTime2.
     */
    private ProgressListener hourPicker2Listener = new ProgressListener() {
        @Override
        public void onProgress(int hour, int minute, long timestamp) {

            String time = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            mTextViewHour2.setText(time);

            startTime2 = timestamp;

        }
    };

    /**
     * Used when no scenario is passed in: both slots start from a calendar built with hour 0 and
     * minute 0, and the delay starts at "0".
     */
    private void setDefaults() {
        startTime1 = DateUtils.buildCalendar(0, 0).getTimeInMillis();
        startTime2 = DateUtils.buildCalendar(0, 0).getTimeInMillis();

        String timeStartTime1 = DateUtils.formatTime(startTime1);

        mTextViewHour1.setText(timeStartTime1);

        String timeStartTime2 = DateUtils.formatTime(startTime2);

        mTextViewHour2.setText(timeStartTime2);
        mEditTextDelay.setText(Integer.toString(0));

    }

    public FragmentAddScenarioAlarme() {

    }

    /**
     * Puts the scenario to edit (or null) and the new-scenario flag in the arguments;
     * "ARG_SCENARIO" is read back in onViewCreated and in onSuccess.
     */
    public static FragmentAddScenarioAlarme newInstance(DataScenarioAlarme scenario, boolean isNewScenario) {

        FragmentAddScenarioAlarme fragment = new FragmentAddScenarioAlarme();
        Bundle args = new Bundle();

        args.putParcelable("ARG_SCENARIO", scenario);
        args.putBoolean("ARG_SCENARIO_IS_NEW", isNewScenario);

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_scenario_alarme;
    }

    /**
     * Sets slot 1 zone A and repaints it. Turning a zone on makes the home icon red. Turning it
     * off greys the home icon only when all three zones of the slot are now off; the flag is
     * written first so this check sees the new value.
     */
    private void setGroup1ZoneA(boolean onOff) {
        zoneAChecked1 = onOff;
        if (zoneAChecked1) {
            zoneAButtonGroup1.setBackgroundResource(R.drawable.selector_zone_red);
            zoneAImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_a_red_resgen));
            homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneAImageGroup1.setVisibility(View.VISIBLE);
        } else {
            zoneAButtonGroup1.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneAImageGroup1.setVisibility(View.GONE);
            if (!zoneAChecked1 && !zoneBChecked1 && !zoneCChecked1) {
                homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }
        }
        updateZoneLabel(zoneATextGroup1, zoneAChecked1);
    }

    /**
     * Slot 2 version of setGroup1ZoneA, using the slot 2 views and flags.
     */
    private void setGroup2ZoneA(boolean onOff) {

        zoneAChecked2 = onOff;

        if (zoneAChecked2) {
            zoneAButtonGroup2.setBackgroundResource(R.drawable.selector_zone_red);
            zoneAImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_a_red_resgen));
            homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneAImageGroup2.setVisibility(View.VISIBLE);
        } else {
            zoneAButtonGroup2.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneAImageGroup2.setVisibility(View.GONE);
            if (!zoneAChecked2 && !zoneBChecked2 && !zoneCChecked2) {
                homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }
        }
        updateZoneLabel(zoneATextGroup2, zoneAChecked2);

    }

    /**
     * Zone B of slot 1, same logic as setGroup1ZoneA with the zone B drawable.
     */
    private void setGroup1ZoneB(boolean onOff) {

        zoneBChecked1 = onOff;

        if (zoneBChecked1) {
            zoneBButtonGroup1.setBackgroundResource(R.drawable.selector_zone_red);
            zoneBImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_b_red_resgen));
            homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneBImageGroup1.setVisibility(View.VISIBLE);

        } else {
            zoneBButtonGroup1.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneBImageGroup1.setVisibility(View.GONE);
            if (!zoneAChecked1 && !zoneBChecked1 && !zoneCChecked1) {
                homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }
        }
        updateZoneLabel(zoneBTextGroup1, zoneBChecked1);
    }

    /**
     * Zone B of slot 2, same logic as setGroup1ZoneA.
     */
    private void setGroup2ZoneB(boolean onOff) {

        zoneBChecked2 = onOff;

        if (zoneBChecked2) {
            zoneBButtonGroup2.setBackgroundResource(R.drawable.selector_zone_red);
            zoneBImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_b_red_resgen));
            homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneBImageGroup2.setVisibility(View.VISIBLE);

        } else {
            zoneBButtonGroup2.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneBImageGroup2.setVisibility(View.GONE);
            if (!zoneAChecked2 && !zoneBChecked2 && !zoneCChecked2) {
                homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }

        }
        updateZoneLabel(zoneBTextGroup2, zoneBChecked2);

    }

    /**
     * Zone C of slot 1, same logic as setGroup1ZoneA with the zone C drawable.
     */
    private void setGroup1ZoneC(boolean onOff) {

        zoneCChecked1 = onOff;

        if (zoneCChecked1) {
            zoneCButtonGroup1.setBackgroundResource(R.drawable.selector_zone_red);
            zoneCImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_c_red_resgen));
            homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneCImageGroup1.setVisibility(View.VISIBLE);

        } else {
            zoneCButtonGroup1.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneCImageGroup1.setVisibility(View.GONE);
            if (!zoneAChecked1 && !zoneBChecked1 && !zoneCChecked1) {
                homeImageGroup1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }
        }

        updateZoneLabel(zoneCTextGroup1, zoneCChecked1);
    }

    /**
     * Zone C of slot 2, same logic as setGroup1ZoneA.
     */
    private void setGroup2ZoneC(boolean onOff) {

        zoneCChecked2 = onOff;

        if (zoneCChecked2) {
            zoneCButtonGroup2.setBackgroundResource(R.drawable.selector_zone_red);
            zoneCImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.zone_c_red_resgen));
            homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_red));
            zoneCImageGroup2.setVisibility(View.VISIBLE);

        } else {
            zoneCButtonGroup2.setBackgroundResource(R.drawable.selector_zone_grey);
            zoneCImageGroup2.setVisibility(View.GONE);
            if (!zoneAChecked2 && !zoneBChecked2 && !zoneCChecked2) {
                homeImageGroup2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_home_grey_red));
            }

        }

        updateZoneLabel(zoneCTextGroup2, zoneCChecked2);

    }

    // Mettre "ON" ou "Non changée"

    private void updateZoneLabel(TextView view, boolean isOn) {

        // The label's colour follows the state: red with the "on" text, grey with the "unchanged"
        // text.
        if (isOn) {
            view.setText(getString(R.string.generic_on));
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.lorvivik_red));
        } else {
            view.setText(getString(R.string.simulation_alarme_mise_en_route_inchangee));
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.lorvivik_grey));
        }

    }

    @Override
    protected String validateForm() {

        // The parent's checks run first; the alarm checks below run only when they pass, so the
        // parent's error wins.
        String error = super.validateForm();

        if (error == null) {
            // Each slot needs at least one zone on. For example, slot 1 with zone A on and slot 2
            // with all zones off gives the zone-off error before the delay is looked at.
            if(((zoneAChecked1 || zoneBChecked1 || zoneCChecked1) && (zoneAChecked2 || zoneBChecked2 || zoneCChecked2))) {
                if(!TextUtils.isEmpty(mEditTextDelay.getText().toString())) {
                    int delay = Integer.parseInt(mEditTextDelay.getText().toString());
                    // For example "45" passes; "121" or an empty field gives the pre-signal delay
                    // error.
                    if (delay >= 0 && delay <= 120) {
                        return null;
                    } else {
                        error = getString(R.string.simulation_delai_presignalisation_error);
                    }
                }else {
                    error = getString(R.string.simulation_delai_presignalisation_error);
                }
            } else {
                error = getString(R.string.simulation_programmation_horaire_error_zone_off_total);
            }
        }

        return error;
    }

    @Override
    protected String validateNewScenario() {

        // Vérifier qu'il n'y a pas déjà un scénario avec les mêmes actions
        String error = null;

        // Built fresh from the current form state, so the comparison uses what is shown on screen,
        // not the scenario passed in the arguments.
        DataScenarioAlarme currentScenario = (DataScenarioAlarme) getScenario();

        if (currentScenario != null) {

            List<DataScenarioAlarme> scenariosWatching = HelperAlarmPreference.getScenariosAlarmes(mContext);

            // Compares against each stored alarm scenario with equals; the first match stops the
            // loop and its name goes into the error text.
            for (DataScenarioAlarme s : scenariosWatching) {
                if (currentScenario.equals(s)) {
                    error = getString(R.string.simulation_erreur_scenario_existant, s.getNomScenario());
                    break;
                }
            }
        }

        return error;
    }

    @Override
    protected String getScenarioAction() {
        // The request query comes from a new scenario built from the form, so the form must hold
        // the values to send when this is called.
        return ApiUrls.alarmQuery((DataScenarioAlarme) getScenario());
    }

    @Override
    protected DataScenario getScenario() {

        // Builds a new object on each call; nothing in this fragment keeps it.
        DataScenarioAlarme scenario = new DataScenarioAlarme();

        Calendar startCal1 = Calendar.getInstance();
        // Only HOUR_OF_DAY and MINUTE of the stored timestamp are used, so its date part has no
        // effect.
        startCal1.setTimeInMillis(startTime1);
        int startHour = startCal1.get(Calendar.HOUR_OF_DAY);
        int startMin = startCal1.get(Calendar.MINUTE);
        // Two-digit padding, for example 7:05 is stored as hour "07" and minute "05";
        // fillFormFromScenario parses these strings back into numbers.
        String startHourString = String.format(Locale.getDefault(), "%02d", startHour);
        String startMinString = String.format(Locale.getDefault(), "%02d", startMin);

        DataScenarioHeure heure1 = new DataScenarioHeure();

        heure1.setHourValue(startHourString);
        heure1.setHourName(DataScenarioAlarme.FIRST_HOUR);
        heure1.setMinValue(startMinString);
        heure1.setMinName(DataScenarioAlarme.FIRST_MIN);

        scenario.setHeureMiseSousAlarme1(heure1);

        Calendar startCal2 = Calendar.getInstance();
        startCal2.setTimeInMillis(startTime2);
        int startHour2 = startCal2.get(Calendar.HOUR_OF_DAY);
        int startMin2 = startCal2.get(Calendar.MINUTE);
        String startHourString2 = String.format(Locale.getDefault(), "%02d", startHour2);
        String startMinString2 = String.format(Locale.getDefault(), "%02d", startMin2);

        DataScenarioHeure heure2 = new DataScenarioHeure();

        heure2.setHourValue(startHourString2);
        heure2.setHourName(DataScenarioAlarme.SECOND_HOUR);
        heure2.setMinValue(startMinString2);
        heure2.setMinName(DataScenarioAlarme.SECOND_MIN);

        scenario.setHeureMiseSousAlarme2(heure2);

        // Each zone entry carries its slot name, its zone value and the on/off flag read from the
        // matching field.
        DataScenarioAlarmeGroupe groupe1 = new DataScenarioAlarmeGroupe();
        groupe1.setGroupNameA(DataScenarioAlarme.FIRST_GROUP);
        groupe1.setGroupValueA(DataScenarioAlarmeGroupe.GROUP_A);
        groupe1.setCheckedA(zoneAChecked1);
        groupe1.setGroupNameB(DataScenarioAlarme.FIRST_GROUP);
        groupe1.setGroupValueB(DataScenarioAlarmeGroupe.GROUP_B);
        groupe1.setCheckedB(zoneBChecked1);
        groupe1.setGroupNameC(DataScenarioAlarme.FIRST_GROUP);
        groupe1.setGroupValueC(DataScenarioAlarmeGroupe.GROUP_C);
        groupe1.setCheckedC(zoneCChecked1);

        scenario.setGroupeAlarme1(groupe1);

        DataScenarioAlarmeGroupe groupe2 = new DataScenarioAlarmeGroupe();
        groupe2.setGroupNameA(DataScenarioAlarme.SECOND_GROUP);
        groupe2.setGroupValueA(DataScenarioAlarmeGroupe.GROUP_A);
        groupe2.setCheckedA(zoneAChecked2);
        groupe2.setGroupNameB(DataScenarioAlarme.SECOND_GROUP);
        groupe2.setGroupValueB(DataScenarioAlarmeGroupe.GROUP_B);
        groupe2.setCheckedB(zoneBChecked2);
        groupe2.setGroupNameC(DataScenarioAlarme.SECOND_GROUP);
        groupe2.setGroupValueC(DataScenarioAlarmeGroupe.GROUP_C);
        groupe2.setCheckedC(zoneCChecked2);

        scenario.setGroupeAlarme2(groupe2);

        // The parent fills the fields common to all scenario types from its part of the form.
        fillScenarioFromForm(scenario);

        // An empty delay field is stored as "0".
        scenario.setValueDelayPresig(!TextUtils.isEmpty(mEditTextDelay.getText()) ? mEditTextDelay.getText().toString() : Integer.toString(0));
        scenario.setNameDelayPresig(DataScenarioAlarme.DELAY_PRESIG);

        return scenario;

    }

    @Override
    protected String getScenarioUrl() {
        // The URL comes from the parent's alarm URL builder.
        return buildAlarmScenarioUrl();
    }

    @Override
    protected void fillFormFromScenario(DataScenario dataScenario) {

        // The parent fills its common fields first; then the zone setters repaint each zone, so
        // the zone views must already be bound.
        super.fillFormFromScenario(dataScenario);
        if (dataScenario instanceof DataScenarioAlarme) {

            DataScenarioAlarme scenario = (DataScenarioAlarme) dataScenario;

            setGroup1ZoneA(scenario.getGroupeAlarme1().isCheckedA());
            setGroup1ZoneB(scenario.getGroupeAlarme1().isCheckedB());
            setGroup1ZoneC(scenario.getGroupeAlarme1().isCheckedC());

            setGroup2ZoneA(scenario.getGroupeAlarme2().isCheckedA());
            setGroup2ZoneB(scenario.getGroupeAlarme2().isCheckedB());
            setGroup2ZoneC(scenario.getGroupeAlarme2().isCheckedC());

            // The shown text joins the stored hour and minute strings as they are, for example
            // "07" and "05" give "07:05".
            mTextViewHour1.setText(scenario.getHeureMiseSousAlarme1().getHourValue() + ":" + scenario.getHeureMiseSousAlarme1().getMinValue());
            mTextViewHour2.setText(scenario.getHeureMiseSousAlarme2().getHourValue() + ":" + scenario.getHeureMiseSousAlarme2().getMinValue());
            mEditTextDelay.setText(scenario.getValueDelayPresig());

            // The timestamps are rebuilt from the stored strings so that getScenario and the time
            // pickers start from the saved times; for example "07" and "05" give buildCalendar(7,
            // 5).
            startTime1 = DateUtils.buildCalendar(Integer.parseInt(scenario.getHeureMiseSousAlarme1().getHourValue()),
                    Integer.parseInt(scenario.getHeureMiseSousAlarme1().getMinValue()))
                    .getTimeInMillis();


            startTime2 = DateUtils.buildCalendar(Integer.parseInt(scenario.getHeureMiseSousAlarme2().getHourValue()),
                    Integer.parseInt(scenario.getHeureMiseSousAlarme2().getMinValue()))
                    .getTimeInMillis();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Spannable spannable1 = new SpannableString(getString(R.string.simulation_alarme_mise_en_route_1));
        // The bold span covers the whole header text.
        spannable1.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable1.length(), 0);
        mTextViewHeaderMER1.setText(spannable1);

        Spannable spannable2 = new SpannableString(getString(R.string.simulation_alarme_mise_en_route_2));
        spannable2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable2.length(), 0);
        mTextViewHeaderMER2.setText(spannable2);

        // These strings are read as HTML so the markup inside them is shown with its formatting.
        mTextViewTextHour1.setText(Html.fromHtml(getString(R.string.simulation_alarme_plage_horaire_1)));
        mTextViewTextHour2.setText(Html.fromHtml(getString(R.string.simulation_alarme_plage_horaire_2)));

        // Both time views send their taps to onClick, which opens the time picker for the tapped
        // slot.
        mTextViewHour1.setOnClickListener(this);
        mTextViewHour2.setOnClickListener(this);

        //BIND GROUP 1
        zoneAFrameGroup1 = mItemAlarme1.findViewById(R.id.framelayout_button_zoneA);
        zoneAButtonGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_button_zoneA);
        zoneAImageGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_imageview_zone_a);
        zoneATextGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_textview_zoneA);
        zoneAFrameGroup1.setOnClickListener(this);

        zoneBFrameGroup1 = mItemAlarme1.findViewById(R.id.framelayout_button_zoneB);
        zoneBButtonGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_button_zoneB);
        zoneBImageGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_imageview_zone_b);
        zoneBTextGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_textview_zoneB);
        zoneBFrameGroup1.setOnClickListener(this);

        zoneCFrameGroup1 = mItemAlarme1.findViewById(R.id.framelayout_button_zoneC);
        zoneCButtonGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_button_zoneC);
        zoneCImageGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_imageview_zone_c);
        zoneCTextGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_textview_zoneC);
        zoneCFrameGroup1.setOnClickListener(this);

        homeImageGroup1 = mItemAlarme1.findViewById(R.id.item_alarm_imageview_home_alarme);
        homeImageGroup1.setOnClickListener(this);

        // BIND GROUP 2
        zoneAFrameGroup2 = mItemAlarme2.findViewById(R.id.framelayout_button_zoneA);
        zoneAButtonGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_button_zoneA);
        zoneAImageGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_imageview_zone_a);
        zoneATextGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_textview_zoneA);
        zoneAFrameGroup2.setOnClickListener(this);

        zoneBFrameGroup2 = mItemAlarme2.findViewById(R.id.framelayout_button_zoneB);
        zoneBButtonGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_button_zoneB);
        zoneBImageGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_imageview_zone_b);
        zoneBTextGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_textview_zoneB);
        zoneBFrameGroup2.setOnClickListener(this);

        zoneCFrameGroup2 = mItemAlarme2.findViewById(R.id.framelayout_button_zoneC);
        zoneCButtonGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_button_zoneC);
        zoneCImageGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_imageview_zone_c);
        zoneCTextGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_textview_zoneC);
        zoneCFrameGroup2.setOnClickListener(this);

        homeImageGroup2 = mItemAlarme2.findViewById(R.id.item_alarm_imageview_home_alarme);
        homeImageGroup2.setOnClickListener(this);

        // This runs after all zone views are bound, because fillFormFromScenario and setDefaults
        // both paint through them.
        if (getArguments() != null) {

            // Null when no scenario was passed to newInstance; the form then takes the defaults.
            DataScenarioAlarme scenario = getArguments().getParcelable("ARG_SCENARIO");

            if (scenario != null) {
                // Le scénario a des données, on remplit le formulaire
                fillFormFromScenario(scenario);
            } else {
                setDefaults();
            }

            // Logged only when arguments exist, whether a scenario was passed or not.
            AnalyticsEvents.logScheduleDetail(mContext, isNewScenario);

        } else {
            setDefaults();
        }

    }

    @Override
    public void onClick(View view) {

        // Focus is taken off both text fields before any tap is handled.
        mEditTextDelay.clearFocus();
        mEditTextNomScenario.clearFocus();

        if (view == mTextViewHour1 || view == mTextViewHour2) {

            // A time picker still shown is dismissed before the new one opens.
            dismissTimePicker();

            // The listener and starting time belong to the tapped slot, so the picked result goes
            // back to that slot only.
            ProgressListener listener = ((view == mTextViewHour1) ? hourPicker1Listener : hourPicker2Listener);

            long currentTime = (view == mTextViewHour1) ? startTime1 : startTime2;
            // The dialog opens at the slot's current timestamp and is shown on the child fragment
            // manager under the tag "timepicker".
            timePicker = TimePickerDialogFragment.newInstance(currentTime, listener);
            timePicker.show(getChildFragmentManager(), "timepicker");

        } else if (view == zoneAFrameGroup1) {
            // A tap on a zone frame switches that zone of that slot.
            setGroup1ZoneA(!zoneAChecked1);
        } else if (view == zoneAFrameGroup2) {
            setGroup2ZoneA(!zoneAChecked2);
        } else if (view == zoneBFrameGroup1) {
            setGroup1ZoneB(!zoneBChecked1);
        } else if (view == zoneBFrameGroup2) {
            setGroup2ZoneB(!zoneBChecked2);
        } else if (view == zoneCFrameGroup1) {
            setGroup1ZoneC(!zoneCChecked1);
        } else if (view == zoneCFrameGroup2) {
            setGroup2ZoneC(!zoneCChecked2);
        } else if (view == homeImageGroup1) {

            // If all three zones are off, the tap turns all three on; if any zone is on, it turns
            // all off. For example, A on with B and C off, then a tap, leaves all three off.
            if (!zoneAChecked1 && !zoneBChecked1 && !zoneCChecked1) {

                setGroup1ZoneA(true);
                setGroup1ZoneB(true);
                setGroup1ZoneC(true);

            } else {
                setGroup1ZoneA(false);
                setGroup1ZoneB(false);
                setGroup1ZoneC(false);
            }

        } else if (view == homeImageGroup2) {
            // Same rule as the slot 1 home icon, applied to slot 2.
            if (!zoneAChecked2 && !zoneBChecked2 && !zoneCChecked2) {
                setGroup2ZoneA(true);
                setGroup2ZoneB(true);
                setGroup2ZoneC(true);
            } else {
                setGroup2ZoneA(false);
                setGroup2ZoneB(false);
                setGroup2ZoneC(false);
            }

        } else {
            // The add button tap is logged here before the parent handles it.
            if(view == mButtonAddScenario) {
                AnalyticsEvents.logScheduleDetailAdd(mContext, isNewScenario);
            }
            // Le parent gère les autres clics
            super.onClick(view);
        }
    }


    @Override
    public void onSuccess(Payload response) {

        // Responses that arrive when isAlive() is false are dropped entirely; nothing is saved
        // and nothing finishes.
        if(isAlive()) {

            // Only alarm scenario responses are stored here; any other payload goes to the parent.
            if (response instanceof DataScenarioAlarme) {

                DataScenarioAlarme scenario = (DataScenarioAlarme) response;

                // Stays null when there are no arguments or no scenario was passed, which makes
                // the code below treat the scenario as new.
                DataScenario baseScenario = null;
                if (getArguments() != null) {
                    baseScenario = (DataScenarioAlarme) getArguments().getParcelable("ARG_SCENARIO");
                }

                // Copie de la date de creation
                if (baseScenario != null && baseScenario.mDateCreated > 0) {
                    scenario.mDateCreated = baseScenario.mDateCreated;
                } else {
                    scenario.mDateCreated = System.currentTimeMillis();
                }
                // The name comes from the form's name field, not from the response.
                scenario.setNomScenario(mEditTextNomScenario.getText().toString());
                String watchingKey = scenario.getKey();

                // Stored under the scenario's own key, so later calls to validateNewScenario
                // compare against it.
                HelperAlarmPreference.addScenarioAlarmes(mContext, watchingKey, scenario);

                // Returns the saved scenario to the caller through the parent's finish path.
                finishWithResult(scenario);
            } else {
                super.onSuccess(response);
            }
        }
    }
}
