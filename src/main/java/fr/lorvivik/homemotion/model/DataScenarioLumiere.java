/*
 * Models a light on/off scenario on top of DataScenario, with two slots that each hold an on time
 * and an off time as DataScenarioHeure objects. Each time is named by the HOUR_ and MIN_ tag
 * constants. getDataScenarioLumiereDisable builds a scenario with every time at "00":"00".
 * isDisableDataScenario recognises that case, because it treats the scenario as disabled when each
 * slot's on time equals its off time. equals, hashCode and parcelling first apply the base class's
 * version and then add the four times. getKey derives the preference key from the inherited
 * creation timestamp.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Scenarion Lumiére on/Off.
 */
public class DataScenarioLumiere extends DataScenario {

    /**
     * Tag names for the hour and minute of the first and second on and off times. The factory
     * below assigns them as each time's hour and minute names.
     */
    public static final String HOUR_ON_1 = "1stlighton_hour";
    public static final String HOUR_OFF_1 = "1stlightoff_hour";
    public static final String HOUR_ON_2 = "2ndlighton_hour";
    public static final String HOUR_OFF_2 = "2ndlightoff_hour";
    public static final String MIN_ON_1 = "1stlighton_min";
    public static final String MIN_OFF_1 = "1stlightoff_min";
    public static final String MIN_ON_2 = "2ndlighton_min";
    public static final String MIN_OFF_2 = "2ndlightoff_min";

    private DataScenarioHeure mlightHourOn1;
    private DataScenarioHeure mlightHourOff1;

    private DataScenarioHeure mlightHourOn2;
    private DataScenarioHeure mlightHourOff2;

    /**
     * Every slot gets hour "00" and minute "00", so on equals off in both slots and
     * isDisableDataScenario returns true for the result. Inherited fields keep whatever the
     * no-argument constructor gives them.
     */
    public static DataScenarioLumiere getDataScenarioLumiereDisable() {
        DataScenarioLumiere dataLumiere = new DataScenarioLumiere();

        DataScenarioHeure dataHeureOn1 = new DataScenarioHeure();
        dataHeureOn1.setHourName(HOUR_ON_1);
        dataHeureOn1.setHourValue("00");
        dataHeureOn1.setMinName(MIN_ON_1);
        dataHeureOn1.setMinValue("00");

        DataScenarioHeure dataHeureOff1 = new DataScenarioHeure();
        dataHeureOff1.setHourName(HOUR_OFF_1);
        dataHeureOff1.setHourValue("00");
        dataHeureOff1.setMinName(MIN_OFF_1);
        dataHeureOff1.setMinValue("00");

        DataScenarioHeure dataHeureOn2 = new DataScenarioHeure();
        dataHeureOn2.setHourName(HOUR_ON_2);
        dataHeureOn2.setHourValue("00");
        dataHeureOn2.setMinName(MIN_ON_2);
        dataHeureOn2.setMinValue("00");

        DataScenarioHeure dataHeureOff2 = new DataScenarioHeure();
        dataHeureOff2.setHourName(HOUR_OFF_2);
        dataHeureOff2.setHourValue("00");
        dataHeureOff2.setMinName(MIN_OFF_2);
        dataHeureOff2.setMinValue("00");

        // Wires each time into its slot. Each setter targets a different field, so the call order
        // does not matter.
        dataLumiere.setDataHeureOnLigth1(dataHeureOn1);
        dataLumiere.setDataHeureOnLigth2(dataHeureOn2);
        dataLumiere.setDataHeureOffLigth1(dataHeureOff1);
        dataLumiere.setDataHeureOffLigth2(dataHeureOff2);

        return dataLumiere;
    }

    /**
     * Copies into a List<DataScenario> because Java generics are invariant: a
     * List<DataScenarioLumiere> cannot be passed where a List<DataScenario> is expected. It then
     * delegates to the inherited overload, with the default light scenario name from string
     * resources. This requires HomeMotionApp.getInstance() to be available.
     */
    public static String getReglageTitleNotAlreadyPresent(List<DataScenarioLumiere> listReglage) {
        List<DataScenario> listRegl = new ArrayList<DataScenario>();
        listRegl.addAll(listReglage);
        return getReglageTitleNotAlreadyPresent(listRegl,
                HomeMotionApp.getInstance().getString(R.string.simulation_scenario_lumiere_defaut_name));

    }

    @Override
    public MessageType getType() {
        return MessageType.SCENARIO_LUMIERE;
    }

    /**
     * Requires an identical class and base-class equality, then compares the four times
     * null-safely through DataScenarioHeure.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DataScenarioLumiere.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        DataScenarioLumiere that = (DataScenarioLumiere) o;

        if (mlightHourOn1 != null ? !mlightHourOn1.equals(that.mlightHourOn1)
                : that.mlightHourOn1 != null) {
            return false;
        }
        if (mlightHourOff1 != null ? !mlightHourOff1.equals(that.mlightHourOff1)
                : that.mlightHourOff1 != null) {
            return false;
        }
        if (mlightHourOn2 != null ? !mlightHourOn2.equals(that.mlightHourOn2)
                : that.mlightHourOn2 != null) {
            return false;
        }
        return mlightHourOff2 != null ? mlightHourOff2.equals(that.mlightHourOff2)
                : that.mlightHourOff2 == null;

    }

    /**
     * True only when, in both slots, the on hour and minute strings equal the off ones. For
     * example, slot 1 at on 08:30 and off 08:30, with slot 2 at 00:00 and 00:00, gives true; slot
     * 1 at on 08:30 and off 09:00 gives false. The comparison is on strings, so "8" and "08"
     * differ. All four times and their hour and minute values must be non-null, or this throws a
     * NullPointerException.
     */
    @Override public boolean isDisableDataScenario() {

        return getHeureOnLigth1().getHourValue().equals(getHeureOffLigth1().getHourValue()) && getHeureOnLigth1().getMinValue()
                .equals(getHeureOffLigth1().getMinValue()) && getHeureOnLigth2().getHourValue()
                .equals(getHeureOffLigth2().getHourValue()) && getHeureOnLigth2().getMinValue()
                .equals(getHeureOffLigth2().getMinValue());
    }

    public DataScenarioHeure getHeureOffLigth1() {
        return mlightHourOff1;
    }

    public DataScenarioHeure getHeureOffLigth2() {
        return mlightHourOff2;
    }

    public DataScenarioHeure getHeureOnLigth1() {
        return mlightHourOn1;
    }

    public DataScenarioHeure getHeureOnLigth2() {
        return mlightHourOn2;
    }

    /**
     * The key depends only on mDateCreated, rendered as a decimal string. Two light scenarios with
     * the same creation time therefore produce the same key.
     */
    @Override public String getKey() {
        return HelperAlarmPreference.getKeyForLumiere(Long.toString(mDateCreated));
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in the four times in the order equals compares them,
        // with 0 for a null slot.
        int result = super.hashCode();
        result = 31 * result + (mlightHourOn1 != null ? mlightHourOn1.hashCode() : 0);
        result = 31 * result + (mlightHourOff1 != null ? mlightHourOff1.hashCode() : 0);
        result = 31 * result + (mlightHourOn2 != null ? mlightHourOn2.hashCode() : 0);
        result = 31 * result + (mlightHourOff2 != null ? mlightHourOff2.hashCode() : 0);
        return result;
    }

    public void setDataHeureOffLigth1(DataScenarioHeure dataScenarioHeure) {
        mlightHourOff1 = dataScenarioHeure;
    }

    public void setDataHeureOffLigth2(DataScenarioHeure dataScenarioHeure) {
        mlightHourOff2 = dataScenarioHeure;
    }

    public void setDataHeureOnLigth1(DataScenarioHeure dataScenarioHeure) {
        mlightHourOn1 = dataScenarioHeure;
    }

    public void setDataHeureOnLigth2(DataScenarioHeure dataScenarioHeure) {
        mlightHourOn2 = dataScenarioHeure;
    }

    public DataScenarioLumiere() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, then the four times in the order on 1, off 1, on 2, off 2.
        // The Parcel constructor calls super(in) first and then reads in this same order.
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name before the data and writes a marker for null, so
        // an empty slot comes back as null.
        dest.writeParcelable(this.mlightHourOn1, flags);
        dest.writeParcelable(this.mlightHourOff1, flags);
        dest.writeParcelable(this.mlightHourOn2, flags);
        dest.writeParcelable(this.mlightHourOff2, flags);
    }

    protected DataScenarioLumiere(Parcel in) {
        super(in);
        // DataScenarioHeure's class loader is passed so readParcelable can resolve the class name
        // that writeParcelable stored.
        this.mlightHourOn1 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
        this.mlightHourOff1 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
        this.mlightHourOn2 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
        this.mlightHourOff2 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a DataScenarioLumiere through the protected Parcel constructor, so both the
     * base-class fields and the four times are restored.
     */
    public static final Parcelable.Creator<DataScenarioLumiere> CREATOR = new Parcelable.Creator<DataScenarioLumiere>() {
        @Override
        public DataScenarioLumiere createFromParcel(Parcel source) {
            return new DataScenarioLumiere(source);
        }

        @Override
        public DataScenarioLumiere[] newArray(int size) {
            return new DataScenarioLumiere[size];
        }
    };
}
