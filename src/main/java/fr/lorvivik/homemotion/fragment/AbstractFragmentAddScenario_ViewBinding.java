/*
 * Connects the scenario form fields of AbstractFragmentAddScenario to views in the inflated
 * layout: the name field, the add button and seven weekday checkboxes. The super constructor binds
 * the alarm-level views first. unbind runs the other way, clearing this class's fields before
 * calling the parent.
 */
package fr.lorvivik.homemotion.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.Utils;

import fr.lorvivik.homemotion.R;

public class AbstractFragmentAddScenario_ViewBinding extends AbstractFragmentAlarm_ViewBinding {
    private AbstractFragmentAddScenario target;

    @UiThread
    public AbstractFragmentAddScenario_ViewBinding(AbstractFragmentAddScenario target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is required: a layout missing one of these ids, or holding a view of another
        // type there, fails here with an exception naming the field, instead of leaving a null to
        // fail later.
        target.mEditTextNomScenario = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_edittext_nom_scenario, "field 'mEditTextNomScenario'", EditText.class);
        target.mButtonAddScenario = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_button_add, "field 'mButtonAddScenario'", Button.class);
        target.mCheckboxLundi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_lundi, "field 'mCheckboxLundi'", AppCompatCheckBox.class);
        target.mCheckboxMardi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_mardi, "field 'mCheckboxMardi'", AppCompatCheckBox.class);
        target.mCheckboxMercredi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_mercredi, "field 'mCheckboxMercredi'", AppCompatCheckBox.class);
        target.mCheckboxJeudi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_jeudi, "field 'mCheckboxJeudi'", AppCompatCheckBox.class);
        target.mCheckboxVendredi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_vendredi, "field 'mCheckboxVendredi'", AppCompatCheckBox.class);
        target.mCheckboxSamedi = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_samedi, "field 'mCheckboxSamedi'", AppCompatCheckBox.class);
        target.mCheckboxDimanche = Utils.findRequiredViewAsType(source, R.id.fragment_add_scenario_checkbox_dimanche, "field 'mCheckboxDimanche'", AppCompatCheckBox.class);
    }

    @Override
    public void unbind() {
        // Reading and clearing the target first means a repeated unbind throws
        // IllegalStateException instead of clearing the fields twice.
        AbstractFragmentAddScenario target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to its form views once the binding
        // is released.
        target.mEditTextNomScenario = null;
        target.mButtonAddScenario = null;
        target.mCheckboxLundi = null;
        target.mCheckboxMardi = null;
        target.mCheckboxMercredi = null;
        target.mCheckboxJeudi = null;
        target.mCheckboxVendredi = null;
        target.mCheckboxSamedi = null;
        target.mCheckboxDimanche = null;

        super.unbind();
    }
}
