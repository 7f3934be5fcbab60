/*
 * Builds a day-grouped timeline from Timestamp values for a RecyclerView laid out by SuperSLiM.
 * buildItems flattens the list so that each new day text inserts a header row before that day's
 * photo rows, and each row records the index of its section's header. onBindViewHolder passes that
 * index to the layout manager. Rows show only text: the day for headers and the hour for photo
 * rows, which also show a play icon but no stack or counter. Clicking a photo row hands its
 * Timestamp to the OnPhotoClickListener.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.LayoutManager;

import app.time.Timestamp;

import fr.lorvivik.homemotion.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoTimelineAdapter extends RecyclerView.Adapter<PhotoTimelineAdapter.PhotoViewHolder> {

    /**
     * label is the day text for a header and the hour text for a photo row, and photo is the
     * timestamp (for a header, the first one of its day). position is the list index of the header
     * of the row's section.
     */
    private static class PhotoRow {
        public boolean isHeader;
        public String label;
        public Timestamp photo;
        public int position;

        public PhotoRow(String text, boolean isHeader, int section,
                        int position, Timestamp photo) {
            this.isHeader = isHeader;
            this.label = text;
            this.position = position;
            this.photo = photo;
        }
    }

    /**
     * Receives the Timestamp of a tapped photo row; header rows never trigger it.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(Timestamp photo);
    }

    private final Context context;
    private final OnPhotoClickListener listener;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat hourFormat;

    /**
     * Rows are kept in display order and rebuilt by buildItems. headerCount counts the header rows
     * added by the last build.
     */
    private final List<PhotoRow> items = new ArrayList<>();
    private int headerCount = 0;

    public PhotoTimelineAdapter(Context context,
                                List<Timestamp> photos,
                                OnPhotoClickListener listener) {
        this.context = context;
        this.listener = listener;

        // Both patterns come from string resources and use the device locale. The formatted day
        // text is the section key.
        this.dayFormat = new SimpleDateFormat(this.context.getString(R.string.format_date_day_long), Locale.getDefault());
        this.hourFormat = new SimpleDateFormat(this.context.getString(R.string.format_date_hour), Locale.getDefault());

        buildItems(photos);
    }

    /**
     * A null list leaves the rows as they are; otherwise they are rebuilt. Only consecutive
     * timestamps with the same day text share a section.
     */
    private void buildItems(List<Timestamp> photos) {
        if (photos != null) {
            int currentPosition = 0;
            String currentDay = "";
            int currentSection = 0;
            headerCount = 0;
            items.clear();
            for (int i = 0; i < photos.size(); i++) {
                Timestamp photo = photos.get(i);
                // millis is used directly as epoch milliseconds.
                Date date = new Date(photo.millis);
                String hour = hourFormat.format(date);
                String day = dayFormat.format(date);
                if (!TextUtils.equals(currentDay, day)) {
                    currentSection++;
                    currentDay = day;
                    // Position of the section header in the row list
                    currentPosition = i + headerCount;
                    // The header index is i plus the headers already added. For example,
                    // timestamps on day 1, day 2 and day 2 give a header at 0 and a row at 1, then
                    // a header at 1 + 1 = 2 and rows at 3 and 4, both of which point at 2.
                    headerCount++;
                    items.add(new PhotoRow(day, true, currentSection,
                            currentPosition, photo));
                }
                items.add(new PhotoRow(hour, false, currentSection,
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
        // 1 marks header rows and 0 marks photo rows; onCreateViewHolder chooses the layout from
        // this value.
        return items.get(position).isHeader ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder,
                                 final int position) {
        final PhotoRow item = items.get(position);

        final View itemView = holder.itemView;
        // A null label becomes "" so that toUpperCase in bind always has a string.
        holder.bind(item.label == null ? "" : item.label, item.photo);

        // The cast requires the RecyclerView to use SuperSLiM's LayoutManager.
        final LayoutManager.LayoutParams lp
                = (LayoutManager.LayoutParams) itemView.getLayoutParams();

        lp.isHeader = item.isHeader;
        lp.setSlm("grid slm");
        lp.headerDisplay = 1;
        // Ties the row to the index of its section's header; header rows point at themselves.
        lp.setFirstPosition(item.position);

        itemView.setLayoutParams(lp);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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

        return new PhotoViewHolder(view);
    }

    /**
     * Rebuilds the rows and refreshes the whole list. A null list keeps the current rows but still
     * triggers the refresh.
     */
    public void setPhotos(List<Timestamp> photos) {
        buildItems(photos);
        notifyDataSetChanged();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private ImageView playIcon;
        private View thirdLayer;
        private View secondLayer;
        private TextView countView;
        private TextView dateView;

        private Timestamp photo;

        public PhotoViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.imageview_image);
            playIcon = v.findViewById(R.id.imageview_image_play);

            thirdLayer = v.findViewById(R.id.third_view);
            secondLayer = v.findViewById(R.id.second_view);
            countView = v.findViewById(R.id.textview_nb_photos);

            // Whether imageview_image is found tells the photo layout from the header layout. Only
            // photo rows become clickable and show the hour view.
            if (imageView != null) {
                v.setOnClickListener(this);
                dateView = v.findViewById(R.id.textview_date_hour);
                v.findViewById(R.id.textview_date_day).setVisibility(View.GONE);
            } else {
                dateView = v.findViewById(R.id.textview_date_day);
            }
        }

        public void bind(String text, Timestamp photo) {
            // Kept so that onClick reports the timestamp most recently bound to this recycled
            // holder.
            this.photo = photo;
            dateView.setText(text.toUpperCase(Locale.getDefault()));
            if (imageView != null) {
                // The stack, counter and play icon are reset on every bind, so a recycled photo
                // row always looks the same.
                secondLayer.setVisibility(View.GONE);
                thirdLayer.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // When no listener is set, a click does nothing.
            if (listener != null) listener.onPhotoClick(photo);
        }
    }
}
