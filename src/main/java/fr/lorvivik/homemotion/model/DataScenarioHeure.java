/*
 * Pairs an hour and a minute, each kept as a tag name plus a string value, to describe one time
 * setting of a scenario. No parsing or range check is done, so values such as "00" are stored as
 * given. equals and hashCode cover all four strings. Parcelling writes them in one fixed sequence
 * that the Parcel constructor mirrors.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataScenarioHeure implements Parcelable {

    /**
     * Param name Hour.
     */
    private String mHourName;

    /**
     * Param name min.
     */

    private String mMinName;

    /**
     * Param value Hour.
     */

    private String mHourValue;

    /**
     * Param value Min.
     */

    private String mMinValue;

    /**
     * Equal only when the classes are identical and all four strings match, with two nulls
     * counting as a match. An exact class check keeps subclasses from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DataScenarioHeure.class != o.getClass()) {
            return false;
        }

        DataScenarioHeure that = (DataScenarioHeure) o;

        if (mHourName != null ? !mHourName.equals(that.mHourName) : that.mHourName != null) {
            return false;
        }
        if (mMinName != null ? !mMinName.equals(that.mMinName) : that.mMinName != null) {
            return false;
        }
        if (mHourValue != null ? !mHourValue.equals(that.mHourValue) : that.mHourValue != null) {
            return false;
        }
        return mMinValue != null ? mMinValue.equals(that.mMinValue) : that.mMinValue == null;

    }

    public String getHourName() {
        return mHourName;
    }

    public String getHourValue() {
        return mHourValue;
    }

    public String getMinName() {
        return mMinName;
    }

    public String getMinValue() {
        return mMinValue;
    }

    @Override
    public int hashCode() {
        // Folds the four strings in the order the equals checks use, with 31 as the multiplier and
        // 0 for null. An instance with every field unset therefore hashes to 0.
        int result = mHourName != null ? mHourName.hashCode() : 0;
        result = 31 * result + (mMinName != null ? mMinName.hashCode() : 0);
        result = 31 * result + (mHourValue != null ? mHourValue.hashCode() : 0);
        result = 31 * result + (mMinValue != null ? mMinValue.hashCode() : 0);
        return result;
    }

    public void setHourName(String hourName) {
        this.mHourName = hourName;
    }

    public void setHourValue(String hourValue) {
        this.mHourValue = hourValue;
    }

    public void setMinName(String minName) {
        this.mMinName = minName;
    }

    public void setMinValue(String minValue) {
        this.mMinValue = minValue;
    }

    /**
     * Leaves all four strings null; getters return null until the matching setter runs.
     */
    public DataScenarioHeure() {

    }

    /**
     * The sequence is both names and then both values, not the hour pair followed by the minute
     * pair. The Parcel constructor must keep this exact interleaving.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mHourName);
        dest.writeString(this.mMinName);
        dest.writeString(this.mHourValue);
        dest.writeString(this.mMinValue);
    }

    protected DataScenarioHeure(Parcel in) {
        this.mHourName = in.readString();
        this.mMinName = in.readString();
        this.mHourValue = in.readString();
        this.mMinValue = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DataScenarioHeure> CREATOR = new Parcelable.Creator<DataScenarioHeure>() {
        @Override
        public DataScenarioHeure createFromParcel(Parcel source) {
            return new DataScenarioHeure(source);
        }

        @Override
        public DataScenarioHeure[] newArray(int size) {
            return new DataScenarioHeure[size];
        }
    };
}
