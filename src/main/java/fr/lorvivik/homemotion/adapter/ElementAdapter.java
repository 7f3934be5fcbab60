package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.ElementType;
import fr.lorvivik.homemotion.model.HouseAlerts;

import java.util.List;

/**
 * Adapter listing the elements with their name, code,
 * zone, icon and state icons
 *
 * @see android.widget.ArrayAdapter
 */
public class ElementAdapter extends ArrayAdapter<HouseAlerts> {

    /**
     * ViewHolder class used in the adapter
     *
     */
    private class ElementViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView codeView;
        private TextView zoneView;
        private LinearLayout stateView;
        private ImageView pauseView;

        /**
         * Constructor for the ViewHolder, simply
         * finds each view of the holder
         * for later use
         *
         * @param view View contains all output
         */
        ElementViewHolder(View view) {
            nameView = view.findViewById(R.id.fragment_element_item_textview_name);
            codeView = view.findViewById(R.id.fragment_element_item_textview_code);
            zoneView = view.findViewById(R.id.fragment_element_item_textview_zone);
            iconView = view.findViewById(R.id.fragment_element_item_imageview_icon);
            pauseView = view.findViewById(R.id.fragment_element_item_imageview_pause);
            stateView = view.findViewById(R.id.fragment_element_item_linearlayout_etat);
        }
    }

    // Components
    private android.widget.LinearLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private int padding;

    /**
     * Constructor for the adapter.
     *
     * @param context  current UI context
     * @param viewId   id of the loaded layout
     * @param elements elements data
     */
    public ElementAdapter(Context context,
                          int viewId,
                          List<HouseAlerts> elements) {
        super(context, viewId, elements);
        inflater = LayoutInflater.from(context);

        // Layout parameters shared by the state icons
        layoutParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // One params object is shared by all state icons; with a weight of 1 each, the icons share
        // the row width evenly.
        layoutParams.gravity = Gravity.CENTER;

        // Padding in whole pixels, applied to all four sides of each state icon.
        padding = context.getResources()
                .getDimensionPixelOffset(R.dimen.padding_image_element);
    }

    /**
     * Replaces the displayed elements
     *
     * @param elements new data to be displayed
     */
    public void setElements(List<HouseAlerts> elements) {
        // A null list leaves the items untouched but still notifies the view.
        if (elements != null) {
            clear();

            for (HouseAlerts alerte : elements) {
                add(alerte);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        ElementViewHolder holder;

        // Inflating view only when needed
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.fragment_elements_item, parent, false);
            holder = new ElementViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ElementViewHolder) convertView.getTag();
        }

        // Setting content
        HouseAlerts element = getItem(position);

        // The name falls back to the label, then to the type,
        // which is then no longer shown as code
        String code = element.type == null ? "" : "(" + element.type + ")";
        // Example: reference "R1" with type "T" shows name "R1" and code "(T)"; no reference or
        // label with type "T" shows name "(T)" and an empty code.
        String name = "";
        if (!TextUtils.isEmpty(element.reference)) {
            name = element.reference;
        } else if (!TextUtils.isEmpty(element.label)) {
            name = element.label;
        } else if (!TextUtils.isEmpty(element.type)) {
            name += "(" + element.type + ")";
            code = "";
        }

        // Binding values
        SpannableString spannableName = new SpannableString(name);
        spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableName.length(), 0);
        holder.nameView.setText(spannableName);
        holder.codeView.setText(code);

        // The extra field is shown as the zone, in bold; null shows as empty.
        String zoneString = element.extra != null ? element.extra : "";

        SpannableString spannableZone = new SpannableString(zoneString);
        spannableZone.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableZone.length(), 0);
        holder.zoneView.setText(spannableZone);

        // Loading the icon matching the element type
        int iconResource = ElementType.iconForType(element.id);
        // -1 means no icon for this id; the icon is then cleared, as a recycled row still holds the previous
        // element's icon.
        if (iconResource != -1) {
            holder.iconView.setImageResource(iconResource);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // Reading alerts as their corresponding icons
        List<Integer> faultIcons = element.getFaultIcons();
        // Cleared first because a recycled row still holds the previous element's state icons.
        holder.stateView.removeAllViews();
        for (int idIcon : faultIcons) {
            // A new ImageView is created for each fault icon on every bind.
            ImageView imageView = new ImageView(getContext().getApplicationContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(idIcon);
            holder.stateView.addView(imageView);
        }

        // Displaying pause if element is paused
        if (element.isPaused()) {
            holder.pauseView.setVisibility(View.VISIBLE);
        } else {
            holder.pauseView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
