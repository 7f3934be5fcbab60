package fr.lorvivik.homemotion.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import fr.lorvivik.homemotion.fragment.FragmentDetailPhotosItem;
import fr.lorvivik.homemotion.model.DataItem;

/**
 * Slideshow of an event's photos, holding a single {@link FragmentDetailPhotosItem}. The fragment
 * sets the result: RESULT_OK with "is_update" once the event is deleted.
 *
 * @see HomeUpActivity
 * @see FragmentDetailPhotosItem
 */
public class ActivityDetailPhotos extends HomeUpActivity {

    /**
     * Uses this method to instantiate the activity with parameters
     *
     * @param activity caller activity
     * @param item     event whose photos are shown
     * @param archive  true when the event comes from the archives
     * @return Intent to start ActivityDetailPhotos, null without activity or event
     */
    public static Intent createIntent(Activity activity, DataItem item, boolean archive) {
        Intent intent = null;

        if (activity != null && item != null) {
            intent = new Intent(activity, ActivityDetailPhotos.class);
            intent.putExtra("evenement", item);
            intent.putExtra("archive", archive);
        }

        return intent;
    }

    @Override
    public Fragment createFragment() {
        Intent intent = getIntent();
        return FragmentDetailPhotosItem.newInstance((DataItem) intent.getSerializableExtra("evenement"),
                intent.getBooleanExtra("archive", false));
    }
}
