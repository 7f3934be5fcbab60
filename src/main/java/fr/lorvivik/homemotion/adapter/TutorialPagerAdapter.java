/*
 * Shows the nine tutorial drawables as full-size pages, one ImageView per page. instantiateItem
 * creates the view, adds it to the container and returns the view itself as the page key. That is
 * why isViewFromObject compares by identity, and why destroyItem can cast the key back to an
 * ImageView to remove it.
 */
package fr.lorvivik.homemotion.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;

public class TutorialPagerAdapter extends PagerAdapter {

    private int[] images = {R.drawable.tuto_1,
            R.drawable.tuto_2,
            R.drawable.tuto_3,
            R.drawable.tuto_4,
            R.drawable.tuto_5,
            R.drawable.tuto_6,
            R.drawable.tuto_7,
            R.drawable.tuto_8,
            R.drawable.tuto_9
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView myImage = new ImageView(HomeMotionApp.getAppContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        myImage.setLayoutParams(params);
        // The position indexes the images array directly, so it stays in range only because
        // getCount returns that array's length.
        myImage.setImageResource(images[position]);
        container.addView(myImage);


        return myImage;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
