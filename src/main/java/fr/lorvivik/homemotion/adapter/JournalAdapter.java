package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.SortableItem;

import java.util.List;

/**
 * Adapter used to display the journal entries,
 * grouped under a date header
 *
 * @see android.widget.ArrayAdapter
 * @see SortableItem
 */
public class JournalAdapter extends ArrayAdapter<SortableItem> {

    private LayoutInflater inflater;

    /**
     * ViewHolder class used in the adapter
     *
     */
    private class JournalViewHolder {
        private TextView titleView;
        private TextView placeView;
        private TextView dateView;
        private TextView timeView;
        private LinearLayout headerView;

        /**
         * Constructor for the ViewHolder, simply
         * finds each view of the holder
         * for later use
         *
         * @param view view containing all of the components
         */
        JournalViewHolder(View view) {
            titleView = view.findViewById(R.id.fragment_journal_item_textview_name);
            placeView = view.findViewById(R.id.fragment_journal_item_textview_place_code);
            dateView = view.findViewById(R.id.fragment_journal_item_textview_date);
            timeView = view.findViewById(R.id.fragment_journal_item_textview_heure);
            headerView = view.findViewById(R.id.fragment_journal_item_header);
        }
    }

    /**
     * Constructor for the adapter.
     *
     * @param context  current UI context
     * @param viewId   id of the loaded layout
     * @param elements elements data
     */
    public JournalAdapter(Context context,
                          int viewId,
                          List<SortableItem> elements) {
        super(context, viewId, elements);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        JournalViewHolder holder;
        View view = convertView;

        // Inflating view only when needed
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.fragment_journal_item, parent, false);
            holder = new JournalViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (JournalViewHolder) view.getTag();
        }

        // Setting content
        SortableItem dataItem = getItem(position);

        // Missing values are displayed as empty text
        String alarmName = dataItem.label == null ? "" : dataItem.label;
        holder.titleView.setText(alarmName);

        String place = dataItem.place == null ? "" : dataItem.place;
        String code = dataItem.code == null ? "" : dataItem.code;
        // Place and code are always joined by a space, even when one is empty: place "A" with no
        // code gives "A ".
        holder.placeView.setText(String.format("%s %s", place, code));

        String time = dataItem.time == null ?
                "" : dataItem.time;
        holder.timeView.setText(time);

        // The date header is hidden only when the previous entry has the same date
        boolean displayHeader = true;
        // The first entry always shows its header, and a null date on either side shows it too.
        // Headers group entries only if the list is ordered by date.
        if (position != 0) {
            String previousDateString = getItem(position - 1).date;
            if (previousDateString != null && dataItem.date != null) {
                displayHeader = !previousDateString.equals(dataItem.date);
            }
        }

        if (displayHeader) {
            holder.headerView.setVisibility(View.VISIBLE);
            String date = dataItem.date == null ? "" : dataItem.date;
            holder.dateView.setText(date);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        return view;
    }
}
