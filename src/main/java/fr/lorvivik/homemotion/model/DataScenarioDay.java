/*
 * Describes one day entry of a scenario: a tag name, a tag value and whether the day is checked.
 * Equality and Parcelable support are built on those fields. The constants hold the tag key "day"
 * and the string ids "1" to "7" for ID_LUNDI through ID_DIMANCHE. equals and hashCode both use all
 * three fields, so changing a field after the object is placed in a hash-based collection changes
 * its hash.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataScenarioDay implements Parcelable {

    public static final String DAY = "day";
    public static final String ID_LUNDI = "1";
    public static final String ID_MARDI = "2";
    public static final String ID_MERCREDI = "3";
    public static final String ID_JEUDI = "4";
    public static final String ID_VENDREDI = "5";
    public static final String ID_SAMEDI = "6";
    public static final String ID_DIMANCHE = "7";

    /**
     * nom du tag.
     */

    private String mName;

    /**
     * Valeur du tag.
     */

    private String mValue;

    /**
     * Si le jour est coche ou non.
     */

    private boolean mIsChecked;

    /**
     * Two entries are equal only when their classes are identical and the flag, name and value all
     * match; two nulls count as matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class comparison rather than instanceof, so a subclass instance is never
        // equal to a plain one.
        if (o == null || DataScenarioDay.class != o.getClass()) {
            return false;
        }

        DataScenarioDay that = (DataScenarioDay) o;

        if (mIsChecked != that.mIsChecked) {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        return mValue != null ? mValue.equals(that.mValue) : that.mValue == null;

    }

    public String getNameDay() {
        return mName;
    }

    public String getValueDay() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with a multiplier of 31 and 0 for null. For
        // example, a null name and value with the flag set gives 31*(31*0+0)+1 = 1.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        result = 31 * result + (mIsChecked ? 1 : 0);
        return result;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        this.mIsChecked = checked;
    }

    public void setNameDay(String name) {
        this.mName = name;
    }

    public void setValueDay(String value) {
        this.mValue = value;
    }

    public DataScenarioDay() {

    }

    /**
     * Writes the name, then the value, then the flag byte. The Parcel constructor reads them in
     * that same order, with any non-zero byte meaning checked.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mValue);
        dest.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
    }

    protected DataScenarioDay(Parcel in) {
        this.mName = in.readString();
        this.mValue = in.readString();
        this.mIsChecked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DataScenarioDay> CREATOR = new Parcelable.Creator<DataScenarioDay>() {
        @Override
        public DataScenarioDay createFromParcel(Parcel source) {
            return new DataScenarioDay(source);
        }

        @Override
        public DataScenarioDay[] newArray(int size) {
            return new DataScenarioDay[size];
        }
    };
}
