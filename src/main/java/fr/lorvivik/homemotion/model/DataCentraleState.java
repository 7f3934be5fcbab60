/*
 * Holds one snapshot of the central unit's page: ten controls, each kept as a form name with its
 * value, and three zone on/off flags, all as public mutable fields with no constructor logic. It
 * implements Serializable, so a snapshot can go through Java serialization, and its fields are
 * only Strings and booleans. equals and hashCode take in all twenty-three fields, so a newly
 * parsed snapshot can be compared with an earlier one by value. DataPilotage builds its own equals
 * and hashCode on top of these, while toString shows only the flags.
 */
package fr.lorvivik.homemotion.model;

import java.io.Serializable;

/**
 * State that contains the centrale infos
 */
public class DataCentraleState implements Serializable {

    /**
     * Ten controls of the drive page, each held as its form name and value. Every one takes part
     * in equals and hashCode.
     */
    public String zoneAName;
    public String zoneAValue;
    public String zoneBName;
    public String zoneBValue;
    public String zoneCName;
    public String zoneCValue;
    public String houseOnName;
    public String houseOnValue;
    public String houseOffName;
    public String houseOffValue;
    public String shutterDownName;
    public String shutterDownValue;
    public String shutterStopName;
    public String shutterStopValue;
    public String shutterUpName;
    public String shutterUpValue;
    public String lightOnName;
    public String lightOnValue;
    public String lightOffName;
    public String lightOffValue;
    // DriveParser fills them from u_pilotage.htm. FragmentAlarm reads the zone and house ones,
    // FragmentEquipementVolets the shutter ones and FragmentEquipementLumiere the light ones.

    public boolean zoneCOn;
    /**
     * The flags are set independently of the names and values; as primitives they start false,
     * while the twenty strings start null.
     */
    public boolean zoneBOn;
    public boolean zoneAOn;

    /**
     * Two states are equal only if all three zone flags and all twenty names and values match, with null
     * matching only null. The flags are checked first, and the order does not change the result.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, so comparing an object with itself reads no field.
        if (this == o) return true;
        // The getClass test, unlike instanceof, makes an instance of any subclass unequal to a
        // plain DataCentraleState, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        DataCentraleState that = (DataCentraleState) o;

        // The primitive flags are compared before the strings, so a state that differs in a zone
        // flag is rejected without any String.equals call.
        if (zoneAOn != that.zoneAOn) return false;
        if (zoneBOn != that.zoneBOn) return false;
        if (zoneCOn != that.zoneCOn) return false;
        // The same null-safe test repeats for every string field: when this side is null the two
        // match only if the other side is null too, otherwise String.equals decides. For example
        // null against "x" and "x" against null both return false, while null against null moves
        // on to the next field.
        if (lightOffName != null ? !lightOffName.equals(that.lightOffName) : that.lightOffName != null)
            return false;
        if (lightOffValue != null ? !lightOffValue.equals(that.lightOffValue) : that.lightOffValue != null)
            return false;
        if (lightOnName != null ? !lightOnName.equals(that.lightOnName) : that.lightOnName != null)
            return false;
        if (lightOnValue != null ? !lightOnValue.equals(that.lightOnValue) : that.lightOnValue != null)
            return false;
        if (shutterDownName != null ? !shutterDownName.equals(that.shutterDownName) : that.shutterDownName != null)
            return false;
        if (shutterDownValue != null ? !shutterDownValue.equals(that.shutterDownValue) : that.shutterDownValue != null)
            return false;
        if (shutterStopName != null ? !shutterStopName.equals(that.shutterStopName) : that.shutterStopName != null)
            return false;
        if (shutterStopValue != null ? !shutterStopValue.equals(that.shutterStopValue) : that.shutterStopValue != null)
            return false;
        if (shutterUpName != null ? !shutterUpName.equals(that.shutterUpName) : that.shutterUpName != null)
            return false;
        if (shutterUpValue != null ? !shutterUpValue.equals(that.shutterUpValue) : that.shutterUpValue != null)
            return false;
        if (houseOffName != null ? !houseOffName.equals(that.houseOffName) : that.houseOffName != null)
            return false;
        if (houseOffValue != null ? !houseOffValue.equals(that.houseOffValue) : that.houseOffValue != null)
            return false;
        if (houseOnName != null ? !houseOnName.equals(that.houseOnName) : that.houseOnName != null)
            return false;
        if (houseOnValue != null ? !houseOnValue.equals(that.houseOnValue) : that.houseOnValue != null)
            return false;
        if (zoneAName != null ? !zoneAName.equals(that.zoneAName) : that.zoneAName != null)
            return false;
        if (zoneAValue != null ? !zoneAValue.equals(that.zoneAValue) : that.zoneAValue != null)
            return false;
        if (zoneBName != null ? !zoneBName.equals(that.zoneBName) : that.zoneBName != null)
            return false;
        if (zoneBValue != null ? !zoneBValue.equals(that.zoneBValue) : that.zoneBValue != null)
            return false;
        if (zoneCName != null ? !zoneCName.equals(that.zoneCName) : that.zoneCName != null)
            return false;
        // The last field returns its own test result, so reaching here means the other twenty-two
        // fields already matched.
        return zoneCValue != null ? zoneCValue.equals(that.zoneCValue) : that.zoneCValue == null;

    }

    @Override
    public int hashCode() {
        // Polynomial hash over the same twenty-three fields that equals checks: start from zoneAOn
        // as 1 or 0, then for each field multiply by 31 and add that field's hash, with null
        // strings adding 0. With only zoneAOn true and all strings null, result is 1, then 31
        // after zoneBOn, 961 after zoneCOn, and so on. The field order differs from equals, which
        // does no harm because both use the same set.
        int result = zoneAOn ? 1 : 0;
        result = 31 * result + (zoneBOn ? 1 : 0);
        result = 31 * result + (zoneCOn ? 1 : 0);
        result = 31 * result + (zoneAName != null ? zoneAName.hashCode() : 0);
        result = 31 * result + (zoneAValue != null ? zoneAValue.hashCode() : 0);
        result = 31 * result + (zoneBName != null ? zoneBName.hashCode() : 0);
        result = 31 * result + (zoneBValue != null ? zoneBValue.hashCode() : 0);
        result = 31 * result + (zoneCName != null ? zoneCName.hashCode() : 0);
        result = 31 * result + (zoneCValue != null ? zoneCValue.hashCode() : 0);
        result = 31 * result + (houseOnName != null ? houseOnName.hashCode() : 0);
        result = 31 * result + (houseOnValue != null ? houseOnValue.hashCode() : 0);
        result = 31 * result + (houseOffName != null ? houseOffName.hashCode() : 0);
        result = 31 * result + (houseOffValue != null ? houseOffValue.hashCode() : 0);
        result = 31 * result + (shutterDownName != null ? shutterDownName.hashCode() : 0);
        result = 31 * result + (shutterDownValue != null ? shutterDownValue.hashCode() : 0);
        result = 31 * result + (shutterStopName != null ? shutterStopName.hashCode() : 0);
        result = 31 * result + (shutterStopValue != null ? shutterStopValue.hashCode() : 0);
        result = 31 * result + (shutterUpName != null ? shutterUpName.hashCode() : 0);
        result = 31 * result + (shutterUpValue != null ? shutterUpValue.hashCode() : 0);
        result = 31 * result + (lightOnName != null ? lightOnName.hashCode() : 0);
        result = 31 * result + (lightOnValue != null ? lightOnValue.hashCode() : 0);
        result = 31 * result + (lightOffName != null ? lightOffName.hashCode() : 0);
        result = 31 * result + (lightOffValue != null ? lightOffValue.hashCode() : 0);

        // Products past the int range wrap around silently, which is fine for a hash; an
        // all-false, all-null state hashes to 0.
        return result;
    }

    @Override
    public String toString() {
        // Prints only the zone flags. Two states with the same output can still differ in their
        // names and values.
        return "DataCentraleState{" +
                "isZoneCOn=" + zoneCOn +
                ", isZoneBOn=" + zoneBOn +
                ", isZoneAOn=" + zoneAOn +
                '}';
    }
}
