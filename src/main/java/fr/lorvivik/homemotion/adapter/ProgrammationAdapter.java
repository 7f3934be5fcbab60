/*
 * Presents an array of DataScenarioProgrammation entries in a selection widget. getView builds the
 * collapsed item and getDropDownView builds each entry of the open list, each from its own layout.
 * Both inflate and tag a holder only when no recycled view is given. Both set the text to the
 * entry's name, resolved through getNom with the application context.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataScenarioProgrammation;

public class ProgrammationAdapter extends ArrayAdapter<DataScenarioProgrammation> {

    private LayoutInflater inflater;

    public ProgrammationAdapter(Context context, DataScenarioProgrammation[] objects) {
        super(context, android.R.layout.simple_dropdown_item_1line, objects);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The holder is kept in the view tag, so a recycled drop-down row reuses its TextView
        // instead of looking it up again.
        DropDownHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_programmation_drop_down, parent, false);
            holder = new DropDownHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }
        DataScenarioProgrammation item = getItem(position);

        holder.nameText.setText(item.getNom(getContext().getApplicationContext()));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Same recycle pattern as the drop-down path, but with the collapsed item layout and its
        // own holder type, so the two kinds of view are never mixed.
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_programmation, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        DataScenarioProgrammation item = getItem(position);
        holder.nameText.setText(item.getNom(getContext().getApplicationContext()));

        return convertView;
    }

    /**
     * Both holder classes look up the same text view id, one inside the drop-down layout and one
     * inside the item layout.
     */
    private class DropDownHolder {
        private TextView nameText;

        DropDownHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.item_programmation_textview_nom);
        }
    }

    private class ItemHolder {
        private TextView nameText;

        ItemHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.item_programmation_textview_nom);
        }
    }
}
