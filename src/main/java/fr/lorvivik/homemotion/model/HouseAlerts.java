/*
 * Turns a house's raw state strings into a fault count and a list of red icons. countFaults and
 * getFaultIcons apply the same six string checks in the same order.
 */
package fr.lorvivik.homemotion.model;

import fr.lorvivik.homemotion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Alertes de la maison.
 */
public class HouseAlerts {

    public String batteryState;
    public String boxState;
    public String houseState;
    public String comState;
    public String doorState;
    public String state;
    public String id;
    public String type;
    public String reference;
    public String extra;
    public String label;

    /**
     * Each check calls equals on its field, so batteryState, boxState, houseState, comState and
     * doorState must be non-null. houseState can match only one of its two values, so the count
     * runs from 0 to 5.
     */
    public int countFaults() {
        int nb = 0;

        // The compared strings must match exactly, case included.
        if (batteryState.equals("itembattnok"))
            nb++;

        if (boxState.equals("itemboxnok"))
            nb++;

        if (houseState.equals("itemhouseintrusion"))
            nb++;

        if (houseState.equals("itemhousedomestic"))
            nb++;

        if (comState.equals("itemcomnok"))
            nb++;

        if (doorState.equals("itemdoornok"))
            nb++;

        return nb;
    }

    public List<Integer> getFaultIcons() {
        List<Integer> faultIcons = new ArrayList<>();

        if (batteryState.equals("itembattnok"))
            faultIcons.add(R.drawable.ic_piles_red_resgen);

        if (boxState.equals("itemboxnok"))
            faultIcons.add(R.drawable.ic_boitier_red_resgen);

        if (houseState.equals("itemhouseintrusion"))
            faultIcons.add(R.drawable.ic_alarmes_red_resgen);

        if (houseState.equals("itemhousedomestic"))
            faultIcons.add(R.drawable.elmt_p_shousenok1red_resgen);

        if (comState.equals("itemcomnok"))
            faultIcons.add(R.drawable.ic_radio_red_resgen);

        if (doorState.equals("itemdoornok"))
            faultIcons.add(R.drawable.ic_porte_red_resgen);

        // The list is never empty. With no faults it holds only the ok icon, so its size equals
        // countFaults except at zero faults, where it is 1.
        if (faultIcons.isEmpty())
            faultIcons.add(R.drawable.elmt_ok_resgen);

        return faultIcons;
    }

    /**
     * Unlike the fault checks, this guards against null, so a missing state simply reads as not
     * paused.
     */
    public boolean isPaused() {
        return state != null && state.equals("paused");
    }
}
