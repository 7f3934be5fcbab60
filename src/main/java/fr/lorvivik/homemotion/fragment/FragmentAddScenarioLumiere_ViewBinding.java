/*
 * Binds the four light time views to fields of a FragmentAddScenarioLumiere after the parent
 * binding fills the inherited ones, and clears them again in unbind. Each lookup is a required one
 * typed as TextView.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAddScenarioLumiere_ViewBinding extends AbstractFragmentAddScenarioLumiereVolets_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind call is detected and rejected with an
   * IllegalStateException.
   */
  private FragmentAddScenarioLumiere target;

  @UiThread
  public FragmentAddScenarioLumiere_ViewBinding(FragmentAddScenarioLumiere target, View source) {
    super(target, source);
    this.target = target;

    target.mTextViewHourAllumee1 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_lumiere_textview_hour_allumee_1, "field 'mTextViewHourAllumee1'", TextView.class);
    target.mTextViewHourEteinte1 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_1, "field 'mTextViewHourEteinte1'", TextView.class);
    target.mTextViewHourAllumee2 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_lumiere_textview_hour_allumee_2, "field 'mTextViewHourAllumee2'", TextView.class);
    target.mTextViewHourEteinte2 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_lumiere_textview_hour_eteinte_2, "field 'mTextViewHourEteinte2'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentAddScenarioLumiere target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewHourAllumee1 = null;
    target.mTextViewHourEteinte1 = null;
    target.mTextViewHourAllumee2 = null;
    target.mTextViewHourEteinte2 = null;

    // This class's fields are cleared before the parent's, in reverse of the constructor's order.
    super.unbind();
  }
}
