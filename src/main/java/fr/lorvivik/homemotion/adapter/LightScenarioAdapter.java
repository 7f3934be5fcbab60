/*
 * Renders a light-scenario row with two on times and two off times from a DataScenarioLumiere, on
 * top of ScenarioAdapter's common binding. Each hour and minute is read null-safely. A missing
 * time object or a missing part becomes an empty string. Each time is then shown as the
 * simulation_a string followed by "hour:minute".
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;

import java.util.List;
import java.util.Locale;

public class LightScenarioAdapter extends ScenarioAdapter {

    /**
     * Adds no state of its own; context and items are the base adapter's fields.
     */
    public LightScenarioAdapter(Context context, List<DataScenario> items, ScenarioListener listener) {
        super(context, items, listener);
    }

    /**
     * Four time views looked up once per row: the on and off times of light program 1 and of
     * program 2.
     */
    class LightScenarioViewHolder extends ScenarioAdapter.ScenarioViewHolder {
        TextView onTime1View;
        TextView offTime1View;
        TextView onTime2View;
        TextView offTime2View;

        LightScenarioViewHolder(View view) {
            super(view);

            onTime1View = (TextView) view.findViewById(R.id.item_scenario_lumiere_textview_hour_allumee_1);
            offTime1View = (TextView) view.findViewById(R.id.item_scenario_lumiere_textview_hour_eteinte_1);
            onTime2View = (TextView) view.findViewById(R.id.item_scenario_lumiere_textview_hour_allumee_2);
            offTime2View = (TextView) view.findViewById(R.id.item_scenario_lumiere_textview_hour_eteinte_2);
        }
    }


    @Override
    protected ScenarioViewHolder createViewHolder(View view) {
        // Rows get the holder with the four time views, which bindItem casts back to.
        return new LightScenarioViewHolder(view);
    }

    @Override
    public void bindItem(ScenarioViewHolder holder, int position) {
        // The base binding runs first; only the four time texts are set here.
        super.bindItem(holder, position);

        // Precondition: the entry at this position must be a DataScenarioLumiere, or the cast
        // throws ClassCastException.
        DataScenarioLumiere item = (DataScenarioLumiere) items.get(position);

        String onLight1Hours;
        String onLight1Minutes;
        String onLight2Hours;
        String onLight2Minutes;

        String offLight1Hours;
        String offLight1Minutes;
        String offLight2Hours;
        String offLight2Minutes;

        // Each part falls back to "" when either the time object or that part is null, so a
        // missing value never reaches the text. For example, an on time with hour "08" and no
        // minute gives "<simulation_a text> 08:", and no on time at all gives "<simulation_a text>
        // :".
        if (item.getHeureOnLigth1() != null && item.getHeureOnLigth1().getHourValue() != null) {
            onLight1Hours = item.getHeureOnLigth1().getHourValue();
        } else {
            onLight1Hours = "";
        }

        if (item.getHeureOnLigth1() != null && item.getHeureOnLigth1().getMinValue() != null) {
            onLight1Minutes = item.getHeureOnLigth1().getMinValue();
        } else {
            onLight1Minutes = "";
        }

        if (item.getHeureOnLigth2() != null && item.getHeureOnLigth2().getHourValue() != null) {
            onLight2Hours = item.getHeureOnLigth2().getHourValue();
        } else {
            onLight2Hours = "";
        }

        if (item.getHeureOnLigth2() != null && item.getHeureOnLigth2().getMinValue() != null) {
            onLight2Minutes = item.getHeureOnLigth2().getMinValue();
        } else {
            onLight2Minutes = "";
        }

        // The off times use the same two-level null fallback as the on times.
        if (item.getHeureOffLigth1() != null && item.getHeureOffLigth1().getHourValue() != null) {
            offLight1Hours = item.getHeureOffLigth1().getHourValue();
        } else {
            offLight1Hours = "";
        }

        if (item.getHeureOffLigth1() != null && item.getHeureOffLigth1().getMinValue() != null) {
            offLight1Minutes = item.getHeureOffLigth1().getMinValue();
        } else {
            offLight1Minutes = "";
        }

        if (item.getHeureOffLigth2() != null && item.getHeureOffLigth2().getHourValue() != null) {
            offLight2Hours = item.getHeureOffLigth2().getHourValue();
        } else {
            offLight2Hours = "";
        }

        if (item.getHeureOffLigth2() != null && item.getHeureOffLigth2().getMinValue() != null) {
            offLight2Minutes = item.getHeureOffLigth2().getMinValue();
        } else {
            offLight2Minutes = "";
        }

        // All four texts follow the same pattern; the holder is cast on each use, so it must come
        // from createViewHolder.
        String onTime1Text = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), onLight1Hours, onLight1Minutes);
        ((LightScenarioViewHolder) holder).onTime1View.setText(onTime1Text);

        String offTime1Text = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), offLight1Hours, offLight1Minutes);
        ((LightScenarioViewHolder) holder).offTime1View.setText(offTime1Text);

        String onTime2Text = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), onLight2Hours, onLight2Minutes);
        ((LightScenarioViewHolder) holder).onTime2View.setText(onTime2Text);

        String offTime2Text = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), offLight2Hours, offLight2Minutes);
        ((LightScenarioViewHolder) holder).offTime2View.setText(offTime2Text);
    }

    @Override
    protected int getItemLayoutId() {
        // This layout must contain the four time ids looked up by LightScenarioViewHolder.
        return R.layout.item_scenario_lumiere;
    }
}
