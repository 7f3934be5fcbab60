/*
 * Binds the three views of the scenario list fragment into its fields by id, after the parent
 * binding has bound the inherited ones. unbind clears them again.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class AbstractFragmentSimulationList_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
  private AbstractFragmentSimulationList target;

  @UiThread
  public AbstractFragmentSimulationList_ViewBinding(AbstractFragmentSimulationList target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, and
    // the message names the field.
    target.mButtonAddScenario = Utils.findRequiredViewAsType(source, R.id.fragment_simulation_add_scenario, "field 'mButtonAddScenario'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_simulation_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextViewForEmptyList = Utils.findRequiredViewAsType(source, R.id.textview_for_empty_list, "field 'mTextViewForEmptyList'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractFragmentSimulationList target = this.target;
    // Clearing target before the fields makes a second unbind() throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonAddScenario = null;
    target.mRecyclerView = null;
    target.mTextViewForEmptyList = null;

    // The parent's fields are cleared last, after this class's own.
    super.unbind();
  }
}
