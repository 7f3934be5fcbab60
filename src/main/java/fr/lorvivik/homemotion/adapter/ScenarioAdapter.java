/*
 * Base RecyclerView adapter for scenario lists. Subclasses supply the row layout and a concrete
 * ViewHolder, while this class binds each scenario's name to a switch, its seven days to read-only
 * checkboxes and its gestures to the ScenarioListener. The adapter keeps its own list, filled by
 * copying the constructor argument and later replaced by updateItems. Rows are redrawn only when
 * refresh is called. Switching a row on reports the scenario as added, switching it off asks for a
 * refresh, a tap loads it, and a long press on the row or on the switch asks to change it.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base RecyclerView adapter listing scenarios with their days
 *
 * @see ScenarioListener
 * @see SpannableString
 */
public abstract class ScenarioAdapter extends RecyclerView.Adapter<ScenarioAdapter.ScenarioViewHolder> {

    /**
     * Simple ViewHolder for the RecyclerView adapter
     */
    abstract class ScenarioViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shows the scenario name and its selected state.
         */
        SwitchCompat switchView;
        CheckBox mondayBox;
        CheckBox tuesdayBox;
        CheckBox wednesdayBox;
        CheckBox thursdayBox;
        CheckBox fridayBox;
        CheckBox saturdayBox;
        CheckBox sundayBox;

        /**
         * Constructor
         *
         * @param view ViewHolder root view
         */
        ScenarioViewHolder(View view) {
            super(view);

            switchView = view.findViewById(R.id.item_scenario_switch);
            mondayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_lundi);
            tuesdayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_mardi);
            wednesdayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_mercredi);
            thursdayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_jeudi);
            fridayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_vendredi);
            saturdayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_samedi);
            sundayBox = view.findViewById(R.id.fragment_add_scenario_checkbox_dimanche);

            // The day boxes only display the scenario's days, so they are disabled and cannot be
            // toggled from the list.
            mondayBox.setEnabled(false);
            tuesdayBox.setEnabled(false);
            wednesdayBox.setEnabled(false);
            thursdayBox.setEnabled(false);
            fridayBox.setEnabled(false);
            saturdayBox.setEnabled(false);
            sundayBox.setEnabled(false);
        }
    }

    // Components
    protected Context context;
    /**
     * Built from the caller context rather than the stored application context, so rows are
     * inflated with the caller's theme.
     */
    protected LayoutInflater inflater;
    protected ScenarioListener listener;
    /**
     * Starts empty, so getItemCount returns 0 when the constructor receives a null list.
     */
    protected List<DataScenario> items = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context  caller context
     * @param items    elements list
     * @param listener listener notified of the scenario actions
     */
    protected ScenarioAdapter(Context context,
                              List<DataScenario> items,
                              ScenarioListener listener) {
        // Only the application context is kept, so the adapter holds no reference to the caller
        // context.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);

        if (items != null) {
            // The elements are copied in, so later changes to the caller's list are not seen here;
            // updateItems instead adopts the passed list itself.
            this.items.addAll(items);
        }

        this.listener = listener;
    }

    /**
     * Adapter ViewHolder's inflater
     *
     * @return new ViewHolder object
     */
    @Override
    public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The view type argument is ignored: every row uses the subclass's layout and holder.
        return createViewHolder(inflater.inflate(getItemLayoutId(), parent, false));
    }

    /**
     * Total objects count to retrieve
     *
     * @return total count
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Method to bind item at given position
     *
     * @param holder   {@link ScenarioViewHolder} to be inflated with content
     * @param position ViewHolder position
     */
    public void bindItem(ScenarioViewHolder holder, int position) {
        // The listeners set below capture this scenario, so each one acts on the scenario bound at
        // this time until the row is bound again.
        DataScenario currentScenario = items.get(position);

        // Fetching & formatting content
        String content = currentScenario.getNomScenario() == null ?
                "" : currentScenario.getNomScenario().toUpperCase(Locale.getDefault());

        // Resetting listener before updating the switch
        holder.switchView.setOnCheckedChangeListener(null);
        // Without clearing the listener first, setChecked on a recycled row would fire the
        // previous scenario's listener and report a spurious add or refresh.
        holder.switchView.setChecked(currentScenario.mIsSelected);

        // Updating the Switch to the scenario name
        SpannableString spannableName = new SpannableString(content);
        spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableName.length(), 0);
        holder.switchView.setText(spannableName);
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Notifying the listener of the switch change
                if (listener != null) {
                    // Unchecking does not pass the scenario; the listener is only asked to
                    // refresh.
                    if (!isChecked) {
                        listener.onRefresh();
                    } else {
                        listener.onScenarioAdded(currentScenario);
                    }
                }
            }
        });

        // Updating the checkboxes too to the scenario current's days checks
        List<DataScenarioDay> days = currentScenario.getDays();
        // Days are applied only when exactly seven are present, index 0 being Monday through index
        // 6 for Sunday; otherwise the boxes are left untouched.
        if (days.size() == 7) {
            holder.mondayBox.setChecked(days.get(0).isChecked());
            holder.tuesdayBox.setChecked(days.get(1).isChecked());
            holder.wednesdayBox.setChecked(days.get(2).isChecked());
            holder.thursdayBox.setChecked(days.get(3).isChecked());
            holder.fridayBox.setChecked(days.get(4).isChecked());
            holder.saturdayBox.setChecked(days.get(5).isChecked());
            holder.sundayBox.setChecked(days.get(6).isChecked());
        }

        // Item clicks
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScenarioLoaded(currentScenario);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onScenarioChanged(currentScenario);
                }

                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });

        // The switch gets its own long-press listener with the same action as the row.
        holder.switchView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onScenarioChanged(currentScenario);
                }

                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(ScenarioViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Redraws every row from the current items, e.g. after {@link #updateItems(ArrayList)}.
     */
    public void refresh() {
        // Rebinds every row; this is needed after updateItems, which changes the list without
        // notifying the RecyclerView.
        notifyDataSetChanged();
    }

    /**
     * Updating list items with new content
     *
     * @param items new items to display
     */
    public void updateItems(ArrayList<DataScenario> items) {
        if (items != null) {
            // A null list is ignored and the current items kept; a non-null list is adopted as is,
            // not copied.
            this.items = items;
        }
    }

    /**
     * Layout inflated for every row; it must contain the switch and the seven day checkbox ids
     * that ScenarioViewHolder looks up and uses.
     */
    protected abstract int getItemLayoutId();

    /**
     * Wraps the inflated row view in the subclass's holder.
     */
    protected abstract ScenarioViewHolder createViewHolder(View view);
}
