/*
 * Asks the user to confirm removing a scenario and, on delete, hands that scenario to
 * ScenarioListener.onScenarioRemoved. The text shown depends on the scenario's runtime type. The
 * delete button is kept as a field so that onClick can recognise it by reference. The listener and
 * scenario are plain fields, so a fragment that the system recreates has neither.
 */
package fr.lorvivik.homemotion.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.fragment.app.DialogFragment;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.callback.ScenarioListener;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;

public class RemoveScenarioDialog extends DialogFragment implements View.OnClickListener {

    private ScenarioListener listener;
    private Button deleteButton;
    private DataScenario scenario;

    public static RemoveScenarioDialog newInstance(ScenarioListener listener, final DataScenario scenario) {
        RemoveScenarioDialog fragment = new RemoveScenarioDialog();

        fragment.listener = listener;
        fragment.scenario = scenario;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove);

        deleteButton = dialog.findViewById(R.id.dialog_remove_button_supprimer);
        final Button cancelButton = dialog.findViewById(R.id.dialog_remove_button_annuler);
        final TextView textView = dialog.findViewById(R.id.dialog_remove_textview);

        // Falls back to an empty string when the scenario or its name is null, so the format
        // argument is never null.
        final String name = scenario != null && scenario.getNomScenario() != null ? scenario.getNomScenario() : "";

        // There are three cases. No scenario gives empty text, a DataScenarioAlarme uses
        // simulation_remove_programmation_horaire, and any other scenario uses
        // simulation_remove_simulation, each with the name filled in.
        textView.setText(scenario != null ?
                scenario instanceof DataScenarioAlarme ?
                        getString(R.string.simulation_remove_programmation_horaire, name) :
                        getString(R.string.simulation_remove_simulation, name) : "");

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {

        // The scenario is passed on as it is, even when null. Cancel only reaches dismiss().
        if (v == deleteButton && listener != null) {
            listener.onScenarioRemoved(scenario);
        }

        dismiss();
    }
}
