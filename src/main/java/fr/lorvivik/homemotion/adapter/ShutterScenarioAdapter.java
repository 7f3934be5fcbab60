/*
 * Renders a shutter-scenario row on top of ScenarioAdapter's common binding. It shows the up time
 * and the down time of a DataScenarioVolets, each as the simulation_a string followed by
 * "hour:minute". A null hour or minute is shown as an empty string.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioVolets;

import java.util.List;
import java.util.Locale;

public class ShutterScenarioAdapter extends ScenarioAdapter {

    public ShutterScenarioAdapter(Context context, List<DataScenario> items, ScenarioListener listener) {
        super(context, items, listener);
    }

    /**
     * Two time views, for raising and lowering the shutters, looked up once per inflated row.
     */
    class ShutterScenarioViewHolder extends ScenarioAdapter.ScenarioViewHolder {
        TextView upTimeView;
        TextView downTimeView;

        ShutterScenarioViewHolder(View view) {
            super(view);
            upTimeView = (TextView) view.findViewById(R.id.item_scenario_volets_textview_hour_montee);
            downTimeView = (TextView) view.findViewById(R.id.item_scenario_volets_textview_hour_descente);
        }
    }

    @Override
    protected ScenarioViewHolder createViewHolder(View view) {
        // Rows get the holder with the two time views, which bindItem casts back to.
        return new ShutterScenarioViewHolder(view);
    }

    @Override
    public void bindItem(ScenarioViewHolder holder, int position) {
        super.bindItem(holder, position);

        // Precondition: the entry at this position must be a DataScenarioVolets, or the cast
        // throws ClassCastException.
        DataScenarioVolets item = (DataScenarioVolets) items.get(position);

        String storeUpHour;
        String storeUpMin;
        String storeDownHour;
        String storeDownMin;

        // Each part falls back to "" on null, e.g. up hour "07" with a null minute gives
        // "<simulation_a text> 07:".
        if (item.getStoreUpHourValue() != null) {
            storeUpHour = item.getStoreUpHourValue();
        } else {
            storeUpHour = "";
        }

        if (item.getStoreUpMinValue() != null) {
            storeUpMin = item.getStoreUpMinValue();
        } else {
            storeUpMin = "";
        }

        //On construit le texte pour la date de montée des volets
        String dateMontee = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), storeUpHour, storeUpMin);

        if (item.getStoreDownHourValue() != null) {
            storeDownHour = item.getStoreDownHourValue();
        } else {
            storeDownHour = "";
        }

        if (item.getStoreDownMinValue() != null) {
            storeDownMin = item.getStoreDownMinValue();
        } else {
            storeDownMin = "";
        }

        //On construit le texte pour la date de descente des volets
        String dateDescente = String.format(Locale.getDefault(), "%s %s:%s", context.getString(R.string.simulation_a), storeDownHour, storeDownMin);

        //On affiche la date de montee des volets
        ShutterScenarioViewHolder shutterHolder = (ShutterScenarioViewHolder) holder;
        // The holder must come from createViewHolder for the cast above to succeed.
        shutterHolder.upTimeView.setText(dateMontee);

        //On affiche la date de descende des volets
        shutterHolder.downTimeView.setText(dateDescente);
    }

    @Override
    protected int getItemLayoutId() {
        // This layout must contain both time ids looked up by ShutterScenarioViewHolder.
        return R.layout.item_scenario_volets;
    }
}
