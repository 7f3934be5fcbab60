/*
 * Binds the views of the alarm scenario form to fields of a FragmentAddScenarioAlarme and later
 * sets those fields back to null. The constructor first lets the parent binding fill the inherited
 * fields. It then looks up nine views by id in the source view and assigns them straight into the
 * fragment's fields, and unbind undoes this once. Each lookup is a required one, so the layout
 * must hold every id.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAddScenarioAlarme_ViewBinding extends AbstractFragmentAddScenario_ViewBinding {
  /**
   * Held only so unbind can reach the fragment; it is set to null afterwards to mark the bindings
   * as cleared.
   */
  private FragmentAddScenarioAlarme target;

  @UiThread
  public FragmentAddScenarioAlarme_ViewBinding(FragmentAddScenarioAlarme target, View source) {
    // The parent's fields are bound before this class's own, so both sets are filled when the
    // constructor returns.
    super(target, source);
    this.target = target;

    // The quoted field name is only used in the error raised when the id is absent or the view has
    // another type.
    target.mTextViewHour1 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_textview_hour_1, "field 'mTextViewHour1'", TextView.class);
    target.mTextViewHour2 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_textview_hour_2, "field 'mTextViewHour2'", TextView.class);
    target.mEditTextDelay = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_edittext_delai, "field 'mEditTextDelay'", EditText.class);
    target.mTextViewTextHour1 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_textview_text_hour_1, "field 'mTextViewTextHour1'", TextView.class);
    target.mTextViewTextHour2 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_textview_text_hour_2, "field 'mTextViewTextHour2'", TextView.class);
    // Bound as a plain View, so any view type with this id is accepted, unlike the typed lookups
    // around it.
    target.mItemAlarme1 = Utils.findRequiredView(source, R.id.fragmernt_add_scenario_alarme_item_alarm_1, "field 'mItemAlarme1'");
    target.mItemAlarme2 = Utils.findRequiredView(source, R.id.fragment_add_scenario_alarm_item_alarm_2, "field 'mItemAlarme2'");
    target.mTextViewHeaderMER1 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_header_mer1, "field 'mTextViewHeaderMER1'", TextView.class);
    target.mTextViewHeaderMER2 = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_alarme_header_mer2, "field 'mTextViewHeaderMER2'", TextView.class);
  }

  /**
   * A second call throws because target is already null. The fields declared here are cleared
   * first, then super.unbind() clears the parent's fields, in reverse of the constructor's order.
   */
  @Override
  public void unbind() {
    FragmentAddScenarioAlarme target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewHour1 = null;
    target.mTextViewHour2 = null;
    target.mEditTextDelay = null;
    target.mTextViewTextHour1 = null;
    target.mTextViewTextHour2 = null;
    target.mItemAlarme1 = null;
    target.mItemAlarme2 = null;
    target.mTextViewHeaderMER1 = null;
    target.mTextViewHeaderMER2 = null;

    super.unbind();
  }
}
