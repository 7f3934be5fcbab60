package fr.lorvivik.homemotion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.viewpagerindicator.CirclePageIndicator;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.adapter.EquipmentPagerAdapter;
import fr.lorvivik.homemotion.model.DataPilotage;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

/**
 * A {@link Fragment} subclass.
 * Use the {@link FragmentEquipement#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentEquipement extends FragmentPilotage {

    @BindView(R.id.view_pager_equipement)
    protected ViewPager mViewPagerEquipement;

    @BindView(R.id.view_pager_indicator_equipement)
    protected CirclePageIndicator mCirclePageIndicator;

    private int mCurrentPosition;

    /**
     * Missing arguments leave section -1 and an empty title and URL for the pages.
     */
    private void setupPager() {
        int lSectionNumber = -1;
        String lTitle = "";
        String lBaseUrl = "";
        if(getArguments() != null) {
            lSectionNumber = getArguments().getInt("section_number");
            lTitle = getArguments().getString("arg_title");
            lBaseUrl = getArguments().getString("base_url");
        }
        EquipmentPagerAdapter lPagerAdapter = new EquipmentPagerAdapter(getFragmentManager(), lTitle, lSectionNumber, lBaseUrl, pilotage);
        mViewPagerEquipement.setAdapter(lPagerAdapter);
        // setViewPager needs the pager to already have its adapter, so this comes after
        // setAdapter.
        mCirclePageIndicator.setViewPager(mViewPagerEquipement);

        showContent();
    }

    @Override
    protected void showPilotage(DataPilotage data) {
        AnalyticsEvents.logEquipmentShutters(mContext);
        setupPager();
        // Must follow setupPager, because the position needs the new adapter. mCurrentPosition
        // is the page last selected, or comes from the saved state in onActivityCreated.
        mViewPagerEquipement.setCurrentItem(mCurrentPosition);
        mViewPagerEquipement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Page 0 is logged as shutters, and any other page as light.
            @Override public void onPageSelected(int position) {
                mCurrentPosition = position;
                if (position == 0) {
                    AnalyticsEvents.logEquipmentShutters(mContext);
                } else {
                    AnalyticsEvents.logEquipmentLight(mContext);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Use this factory method to create a new instance.
     *
     * @param sectionNumber The section number stored in the arguments.
     * @param title         The title stored in the arguments.
     * @param baseUrl       The base url stored in the arguments.
     * @return A new instance of fragment FragmentEquipement
     */
    public static FragmentEquipement newInstance(int sectionNumber, String title, String baseUrl) {
        FragmentEquipement fragment = new FragmentEquipement();
        Bundle args = new Bundle();
        FragmentInDrawer.putFragmentArguments(args, sectionNumber, title, baseUrl);
        fragment.setArguments(args);

        return fragment;
    }

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_equipement;
    }

    /**
     * Returns no command parts, since this screen only hosts the pager.
     */
    @Override protected String getViewUrlPart(View view) {
        return null;
    }

    @Override protected String getViewCommandValue(View view) {
        return null;
    }

    @Override
    protected void showDemoMode() {
        // Demo mode builds the same pager around an empty pilotage.
        DataPilotage newData = createEmptyPilotage();
        pilotage = newData;
        showPilotage(newData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so the pager reopens on the same page after recreation.
        outState.putInt("current_pos", mCurrentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt("current_pos");
        }
    }
}
