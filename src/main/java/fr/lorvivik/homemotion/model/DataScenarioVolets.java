/*
 * Describes a shutter scenario on top of what DataScenario holds: one up time and one down time,
 * each split into an hour and a minute kept as a form field name with its value. Names start as
 * the four key constants and values as "00", so a new instance has both times at 00:00 and counts
 * as disabled, which is how getDataScenarioVoletsDisable produces one. Instances cross Android
 * components as Parcelables: writeToParcel and the Parcel constructor handle the parent's data
 * first, then the same eight strings in the same order. getKey derives a preference key from the
 * creation date.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

public class DataScenarioVolets extends DataScenario {

    // Keys

    public static final String UP_HOUR = "storeup_hour";
    public static final String UP_MIN = "storeup_min";
    public static final String DOWN_HOUR = "storedown_hour";
    public static final String DOWN_MIN = "storedown_min";

    // Variables

    private String mStoreUpHourName = UP_HOUR;
    /**
     * Each time part pairs a name, which defaults to its key constant, with a value that defaults
     * to "00"; the setters may replace either, null included.
     */
    private String mStoreUpHourValue = "00";

    private String mStoreUpMinName = UP_MIN;
    private String mStoreUpMinValue = "00";

    private String mStoreDownHourName = DOWN_HOUR;
    private String mStoreDownHourValue = "00";

    private String mStoreDownMinName = DOWN_MIN;
    private String mStoreDownMinValue = "00";

    // Getters and setters

    public String getStoreUpHourName() {
        return mStoreUpHourName;
    }

    public void setStoreUpHourName(String mStoreUpHourName) {
        this.mStoreUpHourName = mStoreUpHourName;
    }

    public String getStoreUpHourValue() {
        return mStoreUpHourValue;
    }

    public void setStoreUpHourValue(String mStoreUpHourValue) {
        this.mStoreUpHourValue = mStoreUpHourValue;
    }

    public String getStoreUpMinName() {
        return mStoreUpMinName;
    }

    public void setStoreUpMinName(String mStoreUpMinName) {
        this.mStoreUpMinName = mStoreUpMinName;
    }

    public String getStoreUpMinValue() {
        return mStoreUpMinValue;
    }

    public void setStoreUpMinValue(String mStoreUpMinValue) {
        this.mStoreUpMinValue = mStoreUpMinValue;
    }

    public String getStoreDownHourName() {
        return mStoreDownHourName;
    }

    public void setStoreDownHourName(String mStoreDownHourName) {
        this.mStoreDownHourName = mStoreDownHourName;
    }

    public String getStoreDownHourValue() {
        return mStoreDownHourValue;
    }

    public void setStoreDownHourValue(String mStoreDownHourValue) {
        this.mStoreDownHourValue = mStoreDownHourValue;
    }

    public String getStoreDownMinName() {
        return mStoreDownMinName;
    }

    public void setStoreDownMinName(String mStoreDownMinName) {
        this.mStoreDownMinName = mStoreDownMinName;
    }

    public String getStoreDownMinValue() {
        return mStoreDownMinValue;
    }

    public void setStoreDownMinValue(String mStoreDownMinValue) {
        this.mStoreDownMinValue = mStoreDownMinValue;
    }

    // Overrides

    @Override
    public MessageType getType() {
        return MessageType.SCENARIO_VOLETS;
    }

    @Override
    public String getKey() {
        // Builds the key from the inherited creation timestamp written in decimal, so a scenario
        // created at 1500 passes "1500" to getKeyForVolets.
        return HelperAlarmPreference.getKeyForVolets(Long.toString(this.mDateCreated));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Parent fields are compared first; this class then checks the inherited delay-simulation
        // name and value through their getters before its eight own fields.
        if (!super.equals(o)) return false;

        DataScenarioVolets that = (DataScenarioVolets) o;

        if (getDelaySimulName() != null ? !getDelaySimulName().equals(that.getDelaySimulName()) : that.getDelaySimulName() != null)
            return false;
        if (getDelaySimulValue() != null ? !getDelaySimulValue().equals(that.getDelaySimulValue()) : that.getDelaySimulValue() != null)
            return false;
        if (mStoreUpHourName != null ? !mStoreUpHourName.equals(that.mStoreUpHourName) : that.mStoreUpHourName != null)
            return false;
        if (mStoreUpHourValue != null ? !mStoreUpHourValue.equals(that.mStoreUpHourValue) : that.mStoreUpHourValue != null)
            return false;
        if (mStoreUpMinName != null ? !mStoreUpMinName.equals(that.mStoreUpMinName) : that.mStoreUpMinName != null)
            return false;
        if (mStoreUpMinValue != null ? !mStoreUpMinValue.equals(that.mStoreUpMinValue) : that.mStoreUpMinValue != null)
            return false;
        if (mStoreDownHourName != null ? !mStoreDownHourName.equals(that.mStoreDownHourName) : that.mStoreDownHourName != null)
            return false;
        if (mStoreDownHourValue != null ? !mStoreDownHourValue.equals(that.mStoreDownHourValue) : that.mStoreDownHourValue != null)
            return false;
        if (mStoreDownMinName != null ? !mStoreDownMinName.equals(that.mStoreDownMinName) : that.mStoreDownMinName != null)
            return false;
        return mStoreDownMinValue != null ? mStoreDownMinValue.equals(that.mStoreDownMinValue) : that.mStoreDownMinValue == null;

    }

    @Override
    public boolean isDisableDataScenario() {
        // The scenario is disabled when the down time equals the up time, compared as strings, so
        // "07":"30" against "07":"30" is disabled while "7" against "07" is not. The down values
        // must be non-null because equals is called on them; a null up value just gives false.
        return getStoreDownHourValue().equals(getStoreUpHourValue())
                && getStoreDownMinValue().equals(getStoreUpMinValue());
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash and folds in the eight own strings with the usual 31
        // multiplier, each null adding 0.
        int result = super.hashCode();
        result = 31 * result + (mStoreUpHourName != null ? mStoreUpHourName.hashCode() : 0);
        result = 31 * result + (mStoreUpHourValue != null ? mStoreUpHourValue.hashCode() : 0);
        result = 31 * result + (mStoreUpMinName != null ? mStoreUpMinName.hashCode() : 0);
        result = 31 * result + (mStoreUpMinValue != null ? mStoreUpMinValue.hashCode() : 0);
        result = 31 * result + (mStoreDownHourName != null ? mStoreDownHourName.hashCode() : 0);
        result = 31 * result + (mStoreDownHourValue != null ? mStoreDownHourValue.hashCode() : 0);
        result = 31 * result + (mStoreDownMinName != null ? mStoreDownMinName.hashCode() : 0);
        result = 31 * result + (mStoreDownMinValue != null ? mStoreDownMinValue.hashCode() : 0);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data is written first and the eight strings follow in a fixed order; the Parcel
        // constructor must read them back in exactly this order or values land in the wrong
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mStoreUpHourName);
        dest.writeString(this.mStoreUpHourValue);
        dest.writeString(this.mStoreUpMinName);
        dest.writeString(this.mStoreUpMinValue);
        dest.writeString(this.mStoreDownHourName);
        dest.writeString(this.mStoreDownHourValue);
        dest.writeString(this.mStoreDownMinName);
        dest.writeString(this.mStoreDownMinValue);
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    public DataScenarioVolets() {
    }

    public static DataScenarioVolets getDataScenarioVoletsDisable() {
        // A fresh instance already has matching 00:00 up and down times, so isDisableDataScenario
        // returns true for it.
        return new DataScenarioVolets();
    }

    public static String getReglageTitleNotAlreadyPresent(List<DataScenarioVolets> aList) {
        // The list is copied into a List<DataScenario> because Java generics do not accept a
        // List<DataScenarioVolets> where a List<DataScenario> is expected; the parent helper also
        // gets the localized default shutter scenario name from the string resources.
        List<DataScenario> listDataScenario = new ArrayList<>();
        listDataScenario.addAll(aList);
        return DataScenario.getReglageTitleNotAlreadyPresent(listDataScenario, HomeMotionApp.getInstance().getString(R.string.simulation_scenario_volets_defaut_name));
    }

    protected DataScenarioVolets(Parcel in) {
        // Reads the parent's data first, mirroring writeToParcel.
        super(in);
        this.mStoreUpHourName = in.readString();
        this.mStoreUpHourValue = in.readString();
        this.mStoreUpMinName = in.readString();
        this.mStoreUpMinValue = in.readString();
        this.mStoreDownHourName = in.readString();
        this.mStoreDownHourValue = in.readString();
        this.mStoreDownMinName = in.readString();
        this.mStoreDownMinValue = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances;
     * createFromParcel defers to the protected Parcel constructor, and newArray allocates a typed
     * array.
     */
    public static final Parcelable.Creator<DataScenarioVolets> CREATOR = new Parcelable.Creator<DataScenarioVolets>() {
        @Override
        public DataScenarioVolets createFromParcel(Parcel source) {
            return new DataScenarioVolets(source);
        }

        @Override
        public DataScenarioVolets[] newArray(int size) {
            return new DataScenarioVolets[size];
        }
    };
}
