/*
 * Turns a list of DataItem media into a flat row list for a RecyclerView laid out by SuperSLiM. A
 * header row carrying the long day label comes before each run of items from the same day,
 * followed by one row per item labelled with its hour. buildItems fills the rows from the
 * constructor and from setMedia, and onBindViewHolder then passes each row's header flag and
 * section start to the layout manager's params. Media rows show a Picasso thumbnail, plus stacked
 * layers and a count when the item holds several images, with colours that depend on whether the
 * item is a HomeCache or SessionCache. Clicking a media row hands its item to the ModelListener.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.LayoutManager;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ModelListener;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.HomeCache;
import fr.lorvivik.homemotion.model.SessionCache;
import fr.lorvivik.homemotion.utils.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaTimelineAdapter extends RecyclerView.Adapter<MediaTimelineAdapter.MediaViewHolder> {

    /**
     * One entry of the flat list: label is the day text for a header and the hour text for a media
     * row, and media is the item (for a header, the first item of its day). position is the list
     * index of the header of the row's section.
     */
    private static class MediaRow {
        public boolean isHeader;
        public String label;
        public DataItem media;
        public int position;

        public MediaRow(String text, boolean isHeader, int section,
                        int position, DataItem media) {
            this.isHeader = isHeader;
            this.label = text;
            this.position = position;
            this.media = media;
        }
    }

    private final Context context;
    private final ModelListener listener;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat hourFormat;
    /**
     * A single Picasso instance is used for every thumbnail load in bind.
     */
    private Picasso picasso;

    /**
     * Rows are kept in display order. headerCount counts the header rows added by the last build.
     */
    private final List<MediaRow> items = new ArrayList<>();
    private int headerCount = 0;

    public MediaTimelineAdapter(Context context,
                                List<DataItem> photos,
                                ModelListener listener) {
        this.context = context;
        this.listener = listener;
        this.picasso = Picasso.get();

        // Both patterns come from string resources and use the device locale. The formatted day
        // text is the section key, so two items share a section only when their day strings match.
        this.dayFormat = new SimpleDateFormat(this.context.getString(R.string.format_date_day_long), Locale.getDefault());
        this.hourFormat = new SimpleDateFormat(this.context.getString(R.string.format_date_hour), Locale.getDefault());

        buildItems(photos);
    }

    /**
     * A null list keeps the previous rows untouched; otherwise the rows are rebuilt from scratch.
     * Sections follow consecutive runs only, so a day that reappears after a different day gets a
     * second header.
     */
    private void buildItems(List<DataItem> photos) {
        if (photos != null) {
            int currentPosition = 0;
            String currentDay = "";
            int currentSection = 0;
            headerCount = 0;
            items.clear();
            for (int i = 0; i < photos.size(); i++) {
                DataItem photo = photos.get(i);
                // dateCreated is taken as seconds since the epoch; the long literal keeps the
                // multiplication in long arithmetic.
                Date date = new Date(photo.dateCreated * 1000L);
                String hour = hourFormat.format(date);
                String day = dayFormat.format(date);
                // A change in the day text opens a new section and inserts its header before the
                // current item's row.
                if (!TextUtils.equals(currentDay, day)) {
                    currentSection++;
                    currentDay = day;
                    // Position of the section header in the row list
                    currentPosition = i + headerCount;
                    // The header lands at index i plus the headers already added, because i media
                    // rows and headerCount headers precede it. For example, two items on one day
                    // and then one on the next give a header at 0, rows at 1 and 2, the next
                    // header at 2 + 1 = 3 and its row at 4, and every row keeps its header's
                    // index.
                    headerCount++;
                    items.add(new MediaRow(day, true, currentSection,
                            currentPosition, photo));
                }
                // Every item gets its own row, including the one that opened the section, so the
                // list size is the item count plus headerCount.
                items.add(new MediaRow(hour, false, currentSection,
                        currentPosition, photo));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks header rows and 0 marks media rows; onCreateViewHolder chooses the layout from
        // this value.
        return items.get(position).isHeader ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder,
                                 final int position) {
        final MediaRow item = items.get(position);

        final View itemView = holder.itemView;
        // A null label becomes "" so that the toUpperCase call in bind always has a string.
        holder.bind(item.label == null ? "" : item.label, item.media);

        // The cast requires the RecyclerView to use SuperSLiM's LayoutManager, whose params carry
        // the section fields set below.
        final LayoutManager.LayoutParams lp
                = (LayoutManager.LayoutParams) itemView.getLayoutParams();

        lp.isHeader = item.isHeader;
        lp.setSlm("grid slm");
        lp.headerDisplay = 1;
        // Points the row at the index of its section's header, so all rows of a day attach to the
        // same header; a header row points at itself.
        lp.setFirstPosition(item.position);

        itemView.setLayoutParams(lp);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.simple_textview, parent, false);
                break;

            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_photos_item, parent, false);
                break;
        }

        return new MediaViewHolder(view);
    }

    /**
     * Rebuilds the rows and then refreshes the whole list. A null list keeps the current rows but
     * still triggers the refresh.
     */
    public void setMedia(List<DataItem> photos) {
        buildItems(photos);
        notifyDataSetChanged();
    }

    /**
     * One holder serves both layouts, and whether imageview_image is found tells a media row from
     * a header row.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private ImageView playIcon;
        private View thirdLayer;
        private View secondLayer;
        private View firstLayer;
        private TextView countView;
        private TextView dateView;

        private DataItem media;

        public MediaViewHolder(View v) {
            super(v);


            imageView = v.findViewById(R.id.imageview_image);
            playIcon = v.findViewById(R.id.imageview_image_play);

            // Layout for multiple preview
            thirdLayer = v.findViewById(R.id.third_view);
            secondLayer = v.findViewById(R.id.second_view);
            firstLayer = v.findViewById(R.id.first_view);
            countView = v.findViewById(R.id.textview_nb_photos);

            // Only media rows get a click listener and write to the hour view, hiding the day
            // view. Header rows show their label in the day view and never receive clicks.
            if (imageView != null) {
                v.setOnClickListener(this);
                dateView = v.findViewById(R.id.textview_date_hour);
                v.findViewById(R.id.textview_date_day).setVisibility(View.GONE);
            } else {
                dateView = v.findViewById(R.id.textview_date_day);
            }
        }

        public void bind(String text, DataItem media) {
            // Kept so that onClick reports the item most recently bound to this recycled view.
            this.media = media;

            String pageUrl = null;
            // When no page URL is found for the thumb, the preview falls back to null, which the
            // image loader takes as no image (it rejects an empty path).
            if (ApiUrls.pageUrl(media.thumb) != null) {
                pageUrl = ApiUrls.pageUrl(media.thumb);
            }

            boolean isCache = false;

            // Cache items get grey backgrounds further down, and all other items get red ones.
            if (media instanceof HomeCache || media instanceof SessionCache) {
                isCache = true;
            }

            // The label is upper-cased with the device locale for both kinds of row.
            dateView.setText(text.toUpperCase(Locale.getDefault()));
            if (imageView != null) {
                // Everything in this block uses views that exist only in the media layout.
                picasso.load(pageUrl).into(imageView);

                // More than one image shows the stacked layers behind the preview. Both branches set
                // visibility, so a recycled row does not keep the previous item's stack.
                if (media.images.size() > 1) {
                    thirdLayer.setVisibility(View.VISIBLE);
                    secondLayer.setVisibility(View.VISIBLE);
                } else {
                    thirdLayer.setVisibility(View.GONE);
                    secondLayer.setVisibility(View.GONE);
                }

                // The play icon is hidden on every media row.
                playIcon.setVisibility(View.GONE);

                countView.setVisibility(View.VISIBLE);
                // Update counter and following layers

                if (media.images.size() > 1) {
                    // The counter shows the image count only when there is more than one image;
                    // otherwise it is hidden.
                    countView.setText(Integer.toString(media.images.size()));
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }

                // Both branches set all three layers and the counter colour, so a recycled row
                // always takes the current item's cache colouring.
                if (!isCache) {
                    firstLayer.setBackgroundResource(R.drawable.shape_background_photo_red);
                    secondLayer.setBackgroundResource(R.drawable.shape_background_photo_red);
                    thirdLayer.setBackgroundResource(R.drawable.shape_background_photo_red);
                    countView.setBackgroundColor(ContextCompat.getColor(context, R.color.lorvivik_red));
                } else {
                    firstLayer.setBackgroundResource(R.drawable.shape_background_photo);
                    secondLayer.setBackgroundResource(R.drawable.shape_background_photo);
                    thirdLayer.setBackgroundResource(R.drawable.shape_background_photo);
                    countView.setBackgroundColor(ContextCompat.getColor(context, R.color.lorvivik_grey));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // When no listener is set, a click does nothing.
            if (listener != null) listener.onModelReceived(media);
        }
    }
}
