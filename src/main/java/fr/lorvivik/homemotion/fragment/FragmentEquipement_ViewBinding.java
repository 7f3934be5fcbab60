/*
 * Binds the equipment fragment's view pager and its circle page indicator to views found in the
 * inflated layout, and clears both in unbind. The parent binding runs first on bind and last on
 * unbind, so it takes care of the inherited fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import fr.lorvivik.homemotion.R;

public class FragmentEquipement_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private FragmentEquipement target;

  @UiThread
  public FragmentEquipement_ViewBinding(FragmentEquipement target, View source) {
    super(target, source);

    this.target = target;

    // If either id is missing or the view has another type, the lookup fails with an error naming
    // the quoted field.
    target.mViewPagerEquipement = Utils.findRequiredViewAsType(source, R.id.view_pager_equipement, "field 'mViewPagerEquipement'", ViewPager.class);
    target.mCirclePageIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator_equipement, "field 'mCirclePageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    FragmentEquipement target = this.target;
    // Clearing target here makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerEquipement = null;
    target.mCirclePageIndicator = null;

    super.unbind();
  }
}
