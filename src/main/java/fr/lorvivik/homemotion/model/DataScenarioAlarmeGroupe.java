/*
 * Holds a tag name, a tag value and a checked flag for each of three groups, A, B and C. Plain
 * getters and setters fill the fields, and Android Parcelable support moves the whole set between
 * components. writeToParcel emits the six strings and then three flag bytes, and the Parcel
 * constructor reads them back in the same sequence, so the two must change together. CREATOR is
 * the static entry point Android calls to rebuild an instance from a parcel.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DataScenarioAlarmeGroupe implements Parcelable {

    /**
     * Letters naming the three groups whose name, value and flag fields follow.
     */
    public static final String GROUP_A = "A";
    public static final String GROUP_B = "B";
    public static final String GROUP_C = "C";
    /**
     * Nom du tag de la sentinelle grp A.
     */
    private String mStgroupNameA;
    /**
     * Nom du tag de la sentinelle grp B.
     */
    private String mStgroupNameB;

    /**
     * Nom du tag de la sentinelle grp C.
     */
    private String mStgroupNameC;

    /**
     * Valeur de la sentinelle grp A.
     */
    private String mStgroupValueA;

    /**
     * Valeur de la sentinelle grp B.
     */
    private String mStgroupValueB;

    /**
     * Valeur de la sentinelle grp C.
     */
    private String mStgroupValueC;

    /**
     * Permet de savoir sir la sentinelle grp A est check.
     */
    private boolean mIsCheckedA;
    /**
     * Permet de savoir sir la sentinelle grp B est check.
     */
    private boolean mIsCheckedB;
    /**
     * Permet de savoir sir la sentinelle grp C est check.
     */
    private boolean mIsCheckedC;

    /**
     * Leaves every name and value null and every flag false until the setters are called.
     */
    public DataScenarioAlarmeGroupe() {
    }

    public String getGroupNameA() {
        return mStgroupNameA;
    }

    public String getGroupNameB() {
        return mStgroupNameB;
    }

    public String getGroupNameC() {
        return mStgroupNameC;
    }

    public String getGroupValueA() {
        return mStgroupValueA;
    }

    public String getGroupValueB() {
        return mStgroupValueB;
    }

    public String getGroupValueC() {
        return mStgroupValueC;
    }

    public boolean isCheckedA() {
        return mIsCheckedA;
    }

    public boolean isCheckedB() {
        return mIsCheckedB;
    }

    public boolean isCheckedC() {
        return mIsCheckedC;
    }

    public void setCheckedA(boolean isCheckedA) {
        mIsCheckedA = isCheckedA;
    }

    public void setCheckedB(boolean isCheckedB) {
        mIsCheckedB = isCheckedB;
    }

    public void setCheckedC(boolean isCheckedC) {
        mIsCheckedC = isCheckedC;
    }

    public void setGroupNameA(String groupNameA) {
        mStgroupNameA = groupNameA;
    }

    public void setGroupNameB(String groupNameB) {
        mStgroupNameB = groupNameB;
    }

    public void setGroupNameC(String groupNameC) {
        mStgroupNameC = groupNameC;
    }

    public void setGroupValueA(String groupValueA) {
        mStgroupValueA = groupValueA;
    }

    public void setGroupValueB(String groupValueB) {
        mStgroupValueB = groupValueB;
    }

    public void setGroupValueC(String groupValueC) {
        mStgroupValueC = groupValueC;
    }

    /**
     * Returns 0 because only strings and bytes are written, with no file descriptors or other
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is names A, B, C and then values A, B, C. writeString accepts null, so unset
        // fields round-trip as null.
        dest.writeString(this.mStgroupNameA);
        dest.writeString(this.mStgroupNameB);
        dest.writeString(this.mStgroupNameC);
        dest.writeString(this.mStgroupValueA);
        dest.writeString(this.mStgroupValueB);
        dest.writeString(this.mStgroupValueC);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.mIsCheckedA ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsCheckedB ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsCheckedC ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads would silently put a
     * name into a value field, or read a string length as a flag.
     */
    protected DataScenarioAlarmeGroupe(Parcel in) {
        this.mStgroupNameA = in.readString();
        this.mStgroupNameB = in.readString();
        this.mStgroupNameC = in.readString();
        this.mStgroupValueA = in.readString();
        this.mStgroupValueB = in.readString();
        this.mStgroupValueC = in.readString();
        // Any non-zero byte decodes as true, so the 1 written for a checked group comes back as
        // true.
        this.mIsCheckedA = in.readByte() != 0;
        this.mIsCheckedB = in.readByte() != 0;
        this.mIsCheckedC = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when unparcelling. createFromParcel delegates to the
     * protected Parcel constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<DataScenarioAlarmeGroupe> CREATOR = new Parcelable.Creator<DataScenarioAlarmeGroupe>() {
        @Override
        public DataScenarioAlarmeGroupe createFromParcel(Parcel source) {
            return new DataScenarioAlarmeGroupe(source);
        }

        @Override
        public DataScenarioAlarmeGroupe[] newArray(int size) {
            return new DataScenarioAlarmeGroupe[size];
        }
    };
}
