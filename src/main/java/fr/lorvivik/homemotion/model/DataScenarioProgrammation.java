/*
 * Lists four programming modes, each with a string id from "0" to "3", a label string resource and
 * a tag string resource. Callers resolve the label or tag text through a Context, and every method
 * returns "" when that Context is null. getLabelForId maps a stored id back to its localized
 * label.
 */
package fr.lorvivik.homemotion.model;

import android.content.Context;
import android.text.TextUtils;

import fr.lorvivik.homemotion.R;

public enum DataScenarioProgrammation {


    DEFAUT("0", R.string.simulation_programmation_0, R.string.tag_simulation_programmation_param_value_0),

    MARCHE_TOTALE("1", R.string.simulation_programmation_1, R.string.tag_simulation_programmation_param_value_1),

    MARCHE_PARTIELLE_TOTALE("2", R.string.simulation_programmation_2, R.string.tag_simulation_programmation_param_value_2),

    HORS_ALARME("3", R.string.simulation_programmation_3, R.string.tag_simulation_programmation_param_value_3);

    private String mId;

    private int mStringRessourceId;
    private int mIdTag;

    /**
     * Both ints are Android string resource ids, resolved later with Context.getString.
     */
    DataScenarioProgrammation(String id, int stringRessourceId, int idTag) {
        mId = id;
        mIdTag = idTag;
        mStringRessourceId = stringRessourceId;
    }

    /**
     * Scans every constant and keeps the label of the one whose id matches. For example, "2"
     * yields the MARCHE_PARTIELLE_TOTALE label. It returns "" for an empty or null id, a null
     * context, or an id that matches none of the constants.
     */
    public static String getLabelForId(Context context, String id) {
        String label = "";
        if (TextUtils.isEmpty(id) || context == null) {
            return label;
        }

        DataScenarioProgrammation[] values = DataScenarioProgrammation.values();
        for (DataScenarioProgrammation programmation : values) {
            if (programmation.getId().equals(id)) {
                label = context.getString(programmation.mStringRessourceId);
            }
        }

        return label;
    }

    public String getId() {
        return mId;
    }

    public String getNom(Context context) {
        return context != null ? context.getString(mStringRessourceId) : "";
    }

    /**
     * Returns the text of the tag resource rather than its numeric id, or "" without a context.
     */
    public String getTag(Context context) {
        return context != null ? context.getString(mIdTag) : "";
    }
}
