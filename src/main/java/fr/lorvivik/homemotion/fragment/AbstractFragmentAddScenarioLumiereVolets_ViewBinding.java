/*
 * Binds the random delay EditText of AbstractFragmentAddScenarioLumiereVolets after the parent
 * binding has bound the shared form views. unbind clears that field and then delegates to the
 * parent. A second unbind throws IllegalStateException, because the first call nulls the target
 * reference.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class AbstractFragmentAddScenarioLumiereVolets_ViewBinding extends AbstractFragmentAddScenario_ViewBinding {
    private AbstractFragmentAddScenarioLumiereVolets target;

    @UiThread
    public AbstractFragmentAddScenarioLumiereVolets_ViewBinding(AbstractFragmentAddScenarioLumiereVolets target, View source) {
        super(target, source);

        this.target = target;

        target.mEditTextRetardAleatoire = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_edittext_retard_aleatoire, "field 'mEditTextRetardAleatoire'", EditText.class);
    }

    @Override
    public void unbind() {
        AbstractFragmentAddScenarioLumiereVolets target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditTextRetardAleatoire = null;

        super.unbind();
    }
}
