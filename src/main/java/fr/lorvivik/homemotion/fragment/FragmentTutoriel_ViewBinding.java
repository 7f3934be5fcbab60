/*
 * Connects the ViewPager, the CirclePageIndicator and the two ImageViews of FragmentTutoriel to
 * their views by id after the parent binding, and nulls them in unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import fr.lorvivik.homemotion.R;

public class FragmentTutoriel_ViewBinding
				extends AbstractFragmentAlarm_ViewBinding
{
	private FragmentTutoriel target;

	@UiThread
	public FragmentTutoriel_ViewBinding ( FragmentTutoriel target, View source ) {
		super(target, source);

		this.target = target;

		// Each lookup throws an exception naming the quoted field when the id is absent or the
		// view's type differs, so the layout must hold all four views.
		target.mViewPagerTuto = Utils.findRequiredViewAsType(source, R.id.fragment_tutoriel_viewpager, "field 'mViewPagerTuto'", ViewPager.class);
		target.mViewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_tutoriel_view_pager_indicator, "field 'mViewPagerIndicator'",
						CirclePageIndicator
										.class);
		target.mImageViewPasserTop = Utils.findRequiredViewAsType(source, R.id.fragment_tutoriel_imageview_passer_top, "field 'mImageViewPasserTop'", ImageView.class);
		target.mImageViewPasserBottom = Utils.findRequiredViewAsType(source, R.id.fragment_tutoriel_imageview_passer_bottom, "field 'mImageViewPasserBottom'",
						ImageView
										.class);
	}

	@Override
	public void unbind () {
		FragmentTutoriel target = this.target;
		if ( target == null )
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target first turns a second unbind into an IllegalStateException; the
		// parent's unbind runs after the four fields are nulled.
		this.target = null;

		target.mViewPagerTuto = null;
		target.mViewPagerIndicator = null;
		target.mImageViewPasserTop = null;
		target.mImageViewPasserBottom = null;

		super.unbind();
	}
}
