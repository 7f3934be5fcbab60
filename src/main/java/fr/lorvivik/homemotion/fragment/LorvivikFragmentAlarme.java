/*
 * Alarm screen for three zones. The zone A, B and C views come from the layout through @BindView
 * fields. Each setZone*State call runs the parent logic, then shows the zone's red image and red
 * label when enabled or its green image and green label when disabled. updateSummary turns the
 * home icon red if any zone is enabled. retryConnection resets every zone image, button and the
 * home icon to grey.
 */
package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import fr.lorvivik.homemotion.R;

public class LorvivikFragmentAlarme extends FragmentAlarm {
    @BindView(R.id.imageview_zone_a)
    protected ImageView mImageViewBackgroundZoneA;
    @BindView(R.id.imageview_zone_b)
    protected ImageView mImageViewBackgroundZoneB;
    @BindView(R.id.imageview_zone_c)
    protected ImageView mImageViewBackgroundZoneC;
    @BindView(R.id.button_zoneA)
    protected TextView mButtonZoneA;
    @BindView(R.id.button_zoneB)
    protected TextView mButtonZoneB;
    @BindView(R.id.button_zoneC)
    protected TextView mButtonZoneC;
    @BindView(R.id.imageview_carres_home)
    protected ImageView mImageViewCarresHome;

    /**
     * Uses the shared argument keys, so FragmentInDrawer reads this section's number, title and
     * base URL.
     */
    public static LorvivikFragmentAlarme newInstance(int sectionNumber, String title, String baseUrl) {
        LorvivikFragmentAlarme fragment = new LorvivikFragmentAlarme();
        Bundle args = new Bundle();
        putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView() {
        // The home squares image is returned as the content view.
        return mImageViewCarresHome;
    }

    @Override
    protected View getZoneABackground() {
        // The zone background views returned to the parent are the zone buttons, not the image
        // views with background in their names.
        return mButtonZoneA;
    }

    @Override
    protected View getZoneBBackground() {
        return mButtonZoneB;
    }

    @Override
    protected View getZoneCBackground() {
        return mButtonZoneC;
    }

    @Override
    protected void setZoneAState(boolean enabled) {
        super.setZoneAState(enabled);

        // Example: setZoneAState(true) sets zone_a_red_resgen and the red color on mTextViewZoneA;
        // false sets the green pair.
        if (enabled) {
            mImageViewBackgroundZoneA.setImageResource(R.drawable.zone_a_red_resgen);
            mTextViewZoneA.setTextColor(getRedColor());
        } else {
            mImageViewBackgroundZoneA.setImageResource(R.drawable.zone_a_green_resgen);
            mTextViewZoneA.setTextColor(getGreenColor());
        }
    }

    @Override
    protected void setZoneBState(boolean enabled) {
        super.setZoneBState(enabled);

        if (enabled) {
            mImageViewBackgroundZoneB.setImageResource(R.drawable.zone_b_red_resgen);
            mTextViewZoneB.setTextColor(getRedColor());
        } else {
            mImageViewBackgroundZoneB.setImageResource(R.drawable.zone_b_green_resgen);
            mTextViewZoneB.setTextColor(getGreenColor());
        }
    }

    @Override
    protected void setZoneCState(boolean enabled) {
        super.setZoneCState(enabled);

        if (enabled) {
            mImageViewBackgroundZoneC.setImageResource(R.drawable.zone_c_red_resgen);
            mTextViewZoneC.setTextColor(getRedColor());
        } else {
            mImageViewBackgroundZoneC.setImageResource(R.drawable.zone_c_green_resgen);
            mTextViewZoneC.setTextColor(getGreenColor());
        }
    }

    @Override
    protected void updateSummary() {
        // Example: zone A false, zone B true and zone C false gives the red home selector; only
        // all three false gives green.
        if (zoneAEnabled || zoneBEnabled || zoneCEnabled) {
            mImageViewHome.setImageResource(R.drawable.selector_home_red);
        } else {
            mImageViewHome.setImageResource(R.drawable.selector_home_green);
        }
    }

    protected int getGreenColor() {
        // Both colors are read from resources on each call.
        return getResources().getColor(R.color.lorvivik_green);
    }

    protected int getRedColor() {
        return getResources().getColor(R.color.lorvivik_red);
    }

    @Override
    protected void retryConnection() {
        // The check comes before super.retryConnection(), so a fragment that is not alive changes
        // neither its parent state nor its views.
        if (!isAlive()) {
            return;
        }

        super.retryConnection();

        // Grey replaces the red or green zone images until setZone*State sets them again.
        mImageViewBackgroundZoneA.setImageResource(R.drawable.circle_grey_resgen);
        mImageViewBackgroundZoneB.setImageResource(R.drawable.circle_grey_resgen);
        mImageViewBackgroundZoneC.setImageResource(R.drawable.circle_grey_resgen);

        mButtonZoneA.setBackgroundResource(R.drawable.shape_round_grey);
        mButtonZoneB.setBackgroundResource(R.drawable.shape_round_grey);
        mButtonZoneC.setBackgroundResource(R.drawable.shape_round_grey);

        mImageViewHome.setImageResource(R.drawable.ic_home_grey_resgen);
    }
}
