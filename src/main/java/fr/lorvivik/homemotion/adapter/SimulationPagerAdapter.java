/*
 * Feeds a two-tab simulation pager, with position 0 as the shutter list and position 1 as the
 * lighting list. Each fragment is created fresh by its newInstance factory. Tab titles are read
 * from string resources through the context kept at construction.
 */
package fr.lorvivik.homemotion.adapter;

import android.content.Context;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentLightingList;
import fr.lorvivik.homemotion.fragment.FragmentShutterList;

public class SimulationPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private Context mContext;

    public SimulationPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        if (position == 1) {
            return mContext.getString(R.string.simulation_tab_lumiere);
        }
        if (position == 0) {
            return mContext.getString(R.string.simulation_tab_volets);
        }
        // Positions other than 0 and 1 get an empty title; getCount keeps the pager to those two.
        return "";
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {

        if (position == 0) {
            return FragmentShutterList.newInstance();
        }

        if (position == 1) {
            return FragmentLightingList.newInstance();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
