package fr.lorvivik.homemotion.adapter;

import android.content.Context;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.fragment.FragmentLightingList;
import fr.lorvivik.homemotion.fragment.FragmentShutterList;

/**
 * Two fixed tabs. Position 0 is shutters and position 1 is lighting, and the title, content and
 * count methods must all keep this order.
 */
public class SimulationPagerAdapter extends b.k.a.n {

    private Context mContext;

    public SimulationPagerAdapter(Context context, b.k.a.i fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public CharSequence f(int position) {
        // Generate title based on item position
        if (position == 1) {
            return mContext.getString(R.string.simulation_tab_lumiere);
        }
        if (position == 0) {
            return mContext.getString(R.string.simulation_tab_volets);
        }
        // Any position other than 0 or 1 gets an empty title.
        return "";
    }

    @Override
    public b.k.a.d_2 s(int position) {

        if (position == 0) {
            return FragmentShutterList.newInstance();
        }

        if (position == 1) {
            return FragmentLightingList.newInstance();
        }

        // Only positions 0 and 1 produce a fragment.
        return null;
    }

    @Override
    public int d() {
        return 2;
    }
}
