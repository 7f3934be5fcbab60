package fr.lorvivik.homemotion.model;

import java.io.Serializable;

/**
 * State that contains the centrale infos
 */
public class DataCentraleState implements Serializable {

    /**
     * Twenty free-text slots. The code here gives them no individual meaning, but every slot takes
     * part in equals and hashCode.
     */
    public String stateText1;
    public String stateText2;
    public String stateText3;
    public String stateText4;
    public String stateText5;
    public String stateText6;
    public String stateText7;
    public String stateText8;
    public String stateText9;
    public String stateText10;
    public String stateText11;
    public String stateText12;
    public String stateText13;
    public String stateText14;
    public String stateText15;
    public String stateText16;
    public String stateText17;
    public String stateText18;
    public String stateText19;
    public String stateText20;
    // DriveParser fills the slots in name/value pairs from u_pilotage.htm, and the screens read
    // them as: 1/2, 3/4, 5/6 zones A, B, C (FragmentAlarm); 7/8 whole house on, 9/10 whole house
    // off (FragmentAlarm); 11/12 shutters down, 13/14 stop, 15/16 up (FragmentEquipementVolets);
    // 17/18 lights on, 19/20 lights off (FragmentEquipementLumiere).

    /**
     * One on/off flag per zone.
     */
    public boolean zoneCOn;
    public boolean zoneBOn;
    public boolean zoneAOn;

    /**
     * Two states are equal only if all three zone flags and all twenty text slots match, with null
     * matching only null. The flags are checked first, and the order does not change the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataCentraleState that = (DataCentraleState) o;

        if (zoneAOn != that.zoneAOn) return false;
        if (zoneBOn != that.zoneBOn) return false;
        if (zoneCOn != that.zoneCOn) return false;
        if (stateText19 != null ? !stateText19.equals(that.stateText19) : that.stateText19 != null)
            return false;
        if (stateText20 != null ? !stateText20.equals(that.stateText20) : that.stateText20 != null)
            return false;
        if (stateText17 != null ? !stateText17.equals(that.stateText17) : that.stateText17 != null)
            return false;
        if (stateText18 != null ? !stateText18.equals(that.stateText18) : that.stateText18 != null)
            return false;
        if (stateText11 != null ? !stateText11.equals(that.stateText11) : that.stateText11 != null)
            return false;
        if (stateText12 != null ? !stateText12.equals(that.stateText12) : that.stateText12 != null)
            return false;
        if (stateText13 != null ? !stateText13.equals(that.stateText13) : that.stateText13 != null)
            return false;
        if (stateText14 != null ? !stateText14.equals(that.stateText14) : that.stateText14 != null)
            return false;
        if (stateText15 != null ? !stateText15.equals(that.stateText15) : that.stateText15 != null)
            return false;
        if (stateText16 != null ? !stateText16.equals(that.stateText16) : that.stateText16 != null)
            return false;
        if (stateText9 != null ? !stateText9.equals(that.stateText9) : that.stateText9 != null)
            return false;
        if (stateText10 != null ? !stateText10.equals(that.stateText10) : that.stateText10 != null)
            return false;
        if (stateText7 != null ? !stateText7.equals(that.stateText7) : that.stateText7 != null)
            return false;
        if (stateText8 != null ? !stateText8.equals(that.stateText8) : that.stateText8 != null)
            return false;
        if (stateText1 != null ? !stateText1.equals(that.stateText1) : that.stateText1 != null)
            return false;
        if (stateText2 != null ? !stateText2.equals(that.stateText2) : that.stateText2 != null)
            return false;
        if (stateText3 != null ? !stateText3.equals(that.stateText3) : that.stateText3 != null)
            return false;
        if (stateText4 != null ? !stateText4.equals(that.stateText4) : that.stateText4 != null)
            return false;
        if (stateText5 != null ? !stateText5.equals(that.stateText5) : that.stateText5 != null)
            return false;
        return stateText6 != null ? stateText6.equals(that.stateText6) : that.stateText6 == null;

    }

    /**
     * Covers the same 23 fields as equals, so equal states hash the same. A new field must be
     * added to both methods.
     */
    @Override
    public int hashCode() {
        // Each boolean adds 1 for true and 0 for false before the multiply by 31.
        int result = zoneAOn ? 1 : 0;
        result = 31 * result + (zoneBOn ? 1 : 0);
        result = 31 * result + (zoneCOn ? 1 : 0);
        result = 31 * result + (stateText1 != null ? stateText1.hashCode() : 0);
        result = 31 * result + (stateText2 != null ? stateText2.hashCode() : 0);
        result = 31 * result + (stateText3 != null ? stateText3.hashCode() : 0);
        result = 31 * result + (stateText4 != null ? stateText4.hashCode() : 0);
        result = 31 * result + (stateText5 != null ? stateText5.hashCode() : 0);
        result = 31 * result + (stateText6 != null ? stateText6.hashCode() : 0);
        result = 31 * result + (stateText7 != null ? stateText7.hashCode() : 0);
        result = 31 * result + (stateText8 != null ? stateText8.hashCode() : 0);
        result = 31 * result + (stateText9 != null ? stateText9.hashCode() : 0);
        result = 31 * result + (stateText10 != null ? stateText10.hashCode() : 0);
        result = 31 * result + (stateText11 != null ? stateText11.hashCode() : 0);
        result = 31 * result + (stateText12 != null ? stateText12.hashCode() : 0);
        result = 31 * result + (stateText13 != null ? stateText13.hashCode() : 0);
        result = 31 * result + (stateText14 != null ? stateText14.hashCode() : 0);
        result = 31 * result + (stateText15 != null ? stateText15.hashCode() : 0);
        result = 31 * result + (stateText16 != null ? stateText16.hashCode() : 0);
        result = 31 * result + (stateText17 != null ? stateText17.hashCode() : 0);
        result = 31 * result + (stateText18 != null ? stateText18.hashCode() : 0);
        result = 31 * result + (stateText19 != null ? stateText19.hashCode() : 0);
        result = 31 * result + (stateText20 != null ? stateText20.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        // Prints only the zone flags. Two states with the same output can still differ in their
        // text slots.
        return "DataCentraleState{" +
                "isZoneCOn=" + zoneCOn +
                ", isZoneBOn=" + zoneBOn +
                ", isZoneAOn=" + zoneAOn +
                '}';
    }
}
