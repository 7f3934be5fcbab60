/*
 * Renders one alarm-scenario row with two alarm groups, each with three zones (A, B, C) and an
 * arming time, plus a pre-signalling delay. It extends ScenarioAdapter by supplying the row
 * layout, a holder that has the alarm views, and a bindItem that runs the base binding first and
 * then fills those views from a DataScenarioAlarme. The zone labels are loaded once in the
 * constructor and reused for every row. The delay is shown as its value followed by the seconds
 * label, e.g. 30 gives "30 <seconds label>".
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;

import java.util.List;
import java.util.Locale;

public class AlarmeScenarioAdapter extends ScenarioAdapter {

    /**
     * Both zone labels come from string resources and are stored in fields after super returns, so
     * setOn and setUnchanged only copy a string into a view.
     */
    public AlarmeScenarioAdapter(Context context, List<DataScenario> items, ScenarioListener listener) {
        super(context, items, listener);

        unchangedLabel = context.getString(R.string.simulation_alarme_mise_en_route_inchangee_abreviation);
        onLabel = context.getString(R.string.generic_on);
    }

    /**
     * Holds six zone buttons (three zones for each of two groups), two time views, the pre-signal
     * view and one state label above each zone, all looked up once per inflated row.
     */
    class AlarmeScenarioViewHolder extends ScenarioAdapter.ScenarioViewHolder {
        TextView zoneA1Button;
        TextView zoneB1Button;
        TextView zoneC1Button;
        TextView zoneA2Button;
        TextView zoneB2Button;
        TextView zoneC2Button;
        TextView hour1View;
        TextView hour2View;
        TextView preSignalView;
        TextView state_zoneA1;
        TextView state_zoneB1;
        TextView state_zoneC1;
        TextView state_zoneA2;
        TextView state_zoneB2;
        TextView state_zoneC2;

        AlarmeScenarioViewHolder(View view) {
            super(view);
            // Ids ending in _1 belong to the first alarm group and ids ending in _2 to the second;
            // bindItem pairs each button with the state label of the same zone and group.
            zoneA1Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneA_1);
            zoneB1Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneB_1);
            zoneC1Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneC_1);

            zoneA2Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneA_2);
            zoneB2Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneB_2);
            zoneC2Button = (TextView) view.findViewById(R.id.item_scenario_alarm_button_zoneC_2);


            hour1View = (TextView) view.findViewById(R.id.item_scenario_alarm_hour_1);
            hour2View = (TextView) view.findViewById(R.id.item_scenario_alarm_hour_2);

            preSignalView = (TextView) view.findViewById(R.id.item_scenario_alarme_pre_signalisation);

            /*Alarmes message above zones*/
            state_zoneA1 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneA1);
            state_zoneB1 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneB1);
            state_zoneC1 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneC1);

            state_zoneA2 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneA2);
            state_zoneB2 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneB2);
            state_zoneC2 = (TextView) view.findViewById(R.id.item_scenario_alarme_state_zoneC2);
        }
    }

    /*
           To set Unchanged message above alarm item
         */
    private String unchangedLabel;
    // To set unchanged message above alarm item
    private void setUnchanged(TextView state) {
        // Shared by all six zone state labels; the text is the abbreviation resolved in the
        // constructor.
        state.setText(unchangedLabel);
    }

    private String onLabel;

    /**
     * Used for any zone that is checked in its group.
     */
    private void setOn(TextView state) {
        state.setText(onLabel);
    }


    @Override
    protected ScenarioViewHolder createViewHolder(View view) {
        // Rows get the holder with the alarm-specific views; bindItem casts the holder back to
        // this type.
        return new AlarmeScenarioViewHolder(view);
    }

    @Override
    public void bindItem(ScenarioViewHolder holder, int position) {
        // The base binding runs first, so the code below only fills the alarm-specific views.
        super.bindItem(holder, position);

        // Precondition: the entry at this position must be a DataScenarioAlarme and the holder
        // must come from createViewHolder, or one of these casts throws ClassCastException.
        DataScenarioAlarme item = (DataScenarioAlarme) items.get(position);

        AlarmeScenarioViewHolder viewHolder = (AlarmeScenarioViewHolder) holder;


        /*Zone A1*/
        if (item.getGroupeAlarme1().isCheckedA()) {
            // Both branches set the background and the label, so a recycled row never keeps the
            // previous item's zone state: a checked zone gets the red circle and the on label, an
            // unchecked one gets the grey circle and the unchanged abbreviation. B1, C1 and the
            // three zones of group 2 repeat this mapping.
            viewHolder.zoneA1Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneA1);
        } else {
            viewHolder.zoneA1Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneA1);
        }

        /*Zone B1*/
        if (item.getGroupeAlarme1().isCheckedB()) {
            viewHolder.zoneB1Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneB1);
        } else {
            viewHolder.zoneB1Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneB1);
        }

        /*Zone c1*/
        if (item.getGroupeAlarme1().isCheckedC()) {
            viewHolder.zoneC1Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneC1);
        } else {
            viewHolder.zoneC1Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneC1);
        }

        // The text is the simulation_a string, a space, then hour and minute joined by a colon,
        // e.g. hour "07" and minute "30" give "<simulation_a text> 07:30"; %s inserts the values
        // exactly as the model returns them, so any zero padding must already be in them.
        String value1HourOFF = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), item.getHeureMiseSousAlarme1().getHourValue(), item.getHeureMiseSousAlarme1().getMinValue());
        viewHolder.hour1View.setText(value1HourOFF);

        /*Zone A2*/
        if (item.getGroupeAlarme2().isCheckedA()) {
            // The second group reads getGroupeAlarme2 with the same red/grey and on/unchanged
            // mapping as group 1.
            viewHolder.zoneA2Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneA2);
        } else {
            viewHolder.zoneA2Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneA2);
        }

        /*Zone B2*/
        if (item.getGroupeAlarme2().isCheckedB()) {
            viewHolder.zoneB2Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneB2);
        } else {
            viewHolder.zoneB2Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneB2);
        }

        /*Zone C2*/
        if (item.getGroupeAlarme2().isCheckedC()) {
            viewHolder.zoneC2Button.setBackgroundResource(R.drawable.shape_round_red);
            setOn(viewHolder.state_zoneC2);
        } else {
            viewHolder.zoneC2Button.setBackgroundResource(R.drawable.shape_round_grey);
            setUnchanged(viewHolder.state_zoneC2);
        }

        // Same format as the first time, built from the second arming time.
        String value2HourOFF = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), item.getHeureMiseSousAlarme2().getHourValue(), item.getHeureMiseSousAlarme2().getMinValue());
        viewHolder.hour2View.setText(value2HourOFF);

        // Obtention du texte de pré signalisation
        String seconds = context.getString(R.string.simulation_alarme_seconde);

        //On affiche le résultat
        viewHolder.preSignalView.setText(String.format("%s %s", item.getValueDelayPresig(), seconds));
    }

    @Override
    protected int getItemLayoutId() {
        // This layout must contain every id that AlarmeScenarioViewHolder looks up, or the
        // matching field is null when bindItem writes to it.
        return R.layout.item_scenario_alarme;
    }
}
