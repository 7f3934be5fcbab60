/*
 * Binds a list of DeviceInfo items to rows that show each device's name over a background chosen
 * by its enabled flag. getView inflates a row only when no recycled view is given, and stores a
 * CameraHolder in the row's tag. Every call then rewrites both the name and the background, so a
 * reused row never keeps the previous item's state.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.model.DeviceInfo;

import java.util.List;

public class LiveAdapter extends ArrayAdapter<DeviceInfo> {
    private LayoutInflater inflater;

    public LiveAdapter(Context context, int resource, List<DeviceInfo> objects) {
        super(context, resource, objects);

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_live_item, parent, false);
            convertView.setTag(new CameraHolder(convertView));
        }

        CameraHolder holder = (CameraHolder) convertView.getTag();

        DeviceInfo item = getItem(position);

        if (!TextUtils.isEmpty(item.name)) {
            holder.nameText.setText(item.name);
        } else {
            // An empty or null name clears the text explicitly, because a recycled row would
            // otherwise still show an earlier device's name.
            holder.nameText.setText("");
        }

        if (item.enabled) {
            holder.background.setImageResource(R.drawable.shape_background_live);
        } else {
            holder.background.setImageResource(R.drawable.shape_background_live_paused);
        }

        return convertView;
    }

    /**
     * Caches the two child views, looked up once per inflated row, so later binds skip
     * findViewById.
     */
    private class CameraHolder {
        private TextView nameText;
        private ImageView background;

        public CameraHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.textview_nom_camera);
            background = (ImageView) convertView.findViewById(R.id.imageview_background_live);
        }
    }
}
