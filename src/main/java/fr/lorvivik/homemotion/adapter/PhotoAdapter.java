package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataItemBasic;
import fr.lorvivik.homemotion.model.DataItemExtended;
import fr.lorvivik.homemotion.utils.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter used with photos in order to display
 * a single one, or a group of photos.
 *
 * @see android.widget.ArrayAdapter
 * @see DataItem
 */
public class PhotoAdapter extends ArrayAdapter<DataItem> {

    /**
     * ViewHolder for the class
     *
     */
    private class PhotoViewHolder {
        private ImageView imageView;
        private TextView dayView;
        private TextView hourView;
        private TextView countView;
        private View thirdView;
        private View secondView;
        private View firstView;

        /**
         * Constructor for the ViewHolder, simply
         * finds each view of the holder
         * for later use
         *
         * @param view view containing all of the components
         */
        public PhotoViewHolder(View view) {
            imageView = view.findViewById(R.id.imageview_image);
            dayView = view.findViewById(R.id.textview_date_day);
            hourView = view.findViewById(R.id.textview_date_hour);
            countView = view.findViewById(R.id.textview_nb_photos);
            thirdView = view.findViewById(R.id.third_view);
            secondView = view.findViewById(R.id.second_view);
            firstView = view.findViewById(R.id.first_view);
        }
    }

    // Components
    private Picasso picasso = Picasso.get();
    private LayoutInflater inflater;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat hourFormat;

    public PhotoAdapter(Context context,
                        int viewId,
                        List<DataItem> elements) {
        super(context, viewId, elements);
        inflater = LayoutInflater.from(getContext());

        // Day and hour are formatted separately
        dayFormat = new SimpleDateFormat(getContext().getString(R.string.format_date_day),
                Locale.getDefault());
        hourFormat = new SimpleDateFormat(getContext().getString(R.string.format_date_hour),
                Locale.getDefault());
    }

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        PhotoViewHolder holder;

        // Using ViewHolder paradigm to prevent useless
        // GC calls by only inflating new views
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_photos_item, parent, false);
            holder = new PhotoViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        DataItem item = getItem(position);

        // Loading URL into the image component
        String url = ApiUrls.pageUrl(item.thumb);
        picasso.load(url).into(holder.imageView);

        // Binding others components too
        Date date = new Date(item.dateCreated * 1000L);
        String dateFormatted = dayFormat.format(date);
        holder.dayView.setText(dateFormatted);

        String hourFormatted = hourFormat.format(date);
        holder.hourView.setText(hourFormatted);

        // If more than 1 photo is in the same images list,
        // there is more than one photo displayed above the view
        if (item.images.size() > 1) {
            holder.thirdView.setVisibility(View.VISIBLE);
            holder.secondView.setVisibility(View.VISIBLE);
            holder.countView.setText(Integer.toString(item.images.size()));
            holder.countView.setVisibility(View.VISIBLE);
        } else {
            holder.thirdView.setVisibility(View.GONE);
            holder.secondView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
        }

        // Red background for basic and extended items, grey otherwise
        if (item instanceof DataItemBasic || item instanceof DataItemExtended) {
            holder.firstView.setBackgroundResource(R.drawable.shape_background_photo_red);
            holder.secondView.setBackgroundResource(R.drawable.shape_background_photo_red);
            holder.thirdView.setBackgroundResource(R.drawable.shape_background_photo_red);
            holder.countView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.lorvivik_red));
        } else {
            holder.firstView.setBackgroundResource(R.drawable.shape_background_photo);
            holder.secondView.setBackgroundResource(R.drawable.shape_background_photo);
            holder.thirdView.setBackgroundResource(R.drawable.shape_background_photo);
            holder.countView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.lorvivik_grey));
        }

        return view;
    }
}
