/*
 * Pages through the tutorial in a ViewPager with a circle indicator, logging each page number
 * counted from 1. Only one of the top and bottom images is shown at a time. navigateAway runs when
 * either image is tapped, or at once when the tutorial need not be shown and is_from_home is
 * false. When coming from home it only finishes the activity; otherwise it clears the tutorial
 * flag and opens the home activity.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.viewpagerindicator.CirclePageIndicator;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityHome;
import fr.lorvivik.homemotion.adapter.TutorialPagerAdapter;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

public class FragmentTutoriel
				extends AbstractFragmentAlarm
				implements ViewPager.OnPageChangeListener
{
	//region BIND VIEW
	@BindView(R.id.fragment_tutoriel_viewpager)
	protected ViewPager mViewPagerTuto;

	@BindView(R.id.fragment_tutoriel_view_pager_indicator)
	protected CirclePageIndicator mViewPagerIndicator;

	@BindView(R.id.fragment_tutoriel_imageview_passer_top)
	protected ImageView mImageViewPasserTop;

	@BindView(R.id.fragment_tutoriel_imageview_passer_bottom)
	protected ImageView mImageViewPasserBottom;
	//endregion

	//region STATIC

	public static FragmentTutoriel newInstance(boolean isFromHome) {
		FragmentTutoriel fragmentTutoriel = new FragmentTutoriel();
		Bundle bundle = new Bundle();
		// The "is_from_home" key is read back in onActivityCreated and navigateAway, so the three must use the
		// same key.
		bundle.putBoolean("is_from_home", isFromHome);
		fragmentTutoriel.setArguments(bundle);
		return fragmentTutoriel;
	}
	//endregion

	//region OVERRIDE

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//region LISTENERS
		TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter();
		mViewPagerTuto.setAdapter(tutorialPagerAdapter);
		mViewPagerIndicator.setViewPager(mViewPagerTuto);
		// The page listener is set on the indicator, which is bound to the pager on the line
		// above.
		mViewPagerIndicator.setOnPageChangeListener(this);
		mImageViewPasserTop.setOnClickListener(this);
		mImageViewPasserBottom.setOnClickListener(this);
		//endregion

		AnalyticsEvents.logHomeTutorial(mContext, 1);
	}

	@Override
	public void onClick ( View v ) {
		// Views are compared by identity; every other view goes to the parent handler.
		if (v == mImageViewPasserTop || v == mImageViewPasserBottom) {
			navigateAway();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 logs 1. The first page shows only the bottom image; every later page shows
		// only the top one.
		AnalyticsEvents.logHomeTutorial(mContext, position + 1);
		if (position == 0) {
			mImageViewPasserBottom.setVisibility(View.VISIBLE);
			mImageViewPasserTop.setVisibility(View.GONE);
		} else {
			mImageViewPasserBottom.setVisibility(View.GONE);
			mImageViewPasserTop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Missing arguments count as not coming from home.
		boolean isFromHome = getArguments() != null && getArguments().getBoolean("is_from_home");
		// The tutorial is left at once only when the preference says it need not be shown and the
		// screen was not opened from home.
		if (!HelperAlarmPreference.mustShowTutoriel(mContext) && !isFromHome) {
			navigateAway();
		}
	}
	//endregion

	//region IMPLEMENTS

	@Override
	public void onPageScrolled(int i, float v, int i1) {


	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
	//endregion

	//region PROTECTED
	@Override
	protected int getContentLayoutId () {
		return R.layout.fragment_tutoriel;
	}
	//endregion

	//region PRIVATE
	private void navigateAway() {
		// When coming from home, the activity just finishes and the tutorial flag is left
		// unchanged.
		if (getArguments() != null && getArguments().getBoolean("is_from_home")) {
			getActivity().finish();
		} else {
			// The flag is cleared before the intent is built, so a null intent leaves the flag
			// cleared while this activity stays open.
			HelperAlarmPreference.showTutoriel(mContext, false);
			Intent intentHome = ActivityHome.newIntent(getActivity());
			if (intentHome != null) {
				startActivity(intentHome);
				getActivity().finish();
			}
		}
	}
	//endregion
}
