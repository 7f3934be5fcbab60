/*
 * Binds the two time labels of FragmentAddScenarioVolets by id with ButterKnife, on top of the
 * parent binding for the inherited views, and clears them on unbind.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class FragmentAddScenarioVolets_ViewBinding extends AbstractFragmentAddScenarioLumiereVolets_ViewBinding {
    private FragmentAddScenarioVolets target;

    @UiThread
    public FragmentAddScenarioVolets_ViewBinding(FragmentAddScenarioVolets target, View source) {
        // The parent binding runs first, so the inherited fields are set before these two.
        super(target, source);
        this.target = target;
        target.mTextViewHourMontee = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_volets_textview_hour_montee, "field 'mTextViewHourMontee'", TextView.class);
        target.mTextViewHourDescente = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_volets_textview_hour_descente, "field 'mTextViewHourDescente'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentAddScenarioVolets target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTextViewHourMontee = null;
        target.mTextViewHourDescente = null;
        super.unbind();
    }
}
