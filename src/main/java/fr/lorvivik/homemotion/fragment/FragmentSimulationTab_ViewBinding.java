/*
 * Connects the TabLayout, ViewPager and spinner fields of FragmentSimulationTab to their views by
 * id after the parent binding, and nulls them in unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import fr.lorvivik.homemotion.R;

public class FragmentSimulationTab_ViewBinding
				extends AbstractFragmentAlarm_ViewBinding
{
	private FragmentSimulationTab target;

	@UiThread
	public FragmentSimulationTab_ViewBinding ( FragmentSimulationTab target, View source ) {
		super(target, source);

		this.target = target;

		target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_simulation_tab_tablayout, "field 'mTabLayout'", TabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_simulation_tab_viewpager, "field 'mViewPager'", ViewPager.class);
		// Each lookup throws an exception naming the quoted field when the id is missing or the
		// view has another type.
		target.mSpinner = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_spinner_progammation, "field 'mSpinner'",
						AppCompatSpinner
										.class);
	}

	@Override
	public void unbind () {
		FragmentSimulationTab target = this.target;
		if ( target == null )
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing the target first makes a repeated unbind throw; the parent unbind runs last,
		// after the three fields are nulled.
		this.target = null;

		target.mTabLayout = null;
		target.mViewPager = null;
		target.mSpinner = null;

		super.unbind();
	}
}
