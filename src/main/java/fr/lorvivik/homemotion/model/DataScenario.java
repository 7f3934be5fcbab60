/*
 * Abstract scenario model that holds a name, a selection flag, a creation time, a list of days, a
 * save-button name/value pair, a delay-simulation name/value pair and an option string, while each
 * subclass supplies its key and message type. Equality looks only at the days, by containment, and
 * at the save-button pair, and hashCode uses the button pair alone. For parceling, writeToParcel
 * writes the fields in one fixed order and the protected Parcel constructor reads them back in
 * that same order. Subclasses append their own fields after these.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class DataScenario implements Payload, Parcelable {

	public static final String BUTTON_SAVE_VALUE = "Sauvegarder";
	public static final String BUTTON_SAVE_NAME = "btn_save";
	public static final String PROGACTOPT = "progactopt";

	/**
	 * Travels through a parcel as a single byte, 1 for true and 0 for false.
	 */
	public boolean mIsSelected = true;
	public long mDateCreated = 0;

	private String mNomScenario = "disable";

	/**
	 * setDays appends to this list rather than replacing it, while the Parcel constructor swaps in
	 * a new list read from the parcel.
	 */
	private List<DataScenarioDay> mDays = new ArrayList<>();

	private String mBtnSaveName = BUTTON_SAVE_NAME;
	private String mBtnSaveValue = BUTTON_SAVE_VALUE;

	public static final String DEFAUT_VALUE_DELAY = "0";

	public static final String DELAY_SIMUL = "delaysimul";

	private String mDelaySimulName = DELAY_SIMUL;
	private String mDelaySimulValue = DEFAUT_VALUE_DELAY;

	private String mProgactopt;

	public DataScenario() {
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Because the exact classes are compared, two different subclasses are never equal, even
		// when their days and button values match.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		boolean isEqual;

		final DataScenario that = (DataScenario) o;

		// Compare days list
		if (mDays != null && that.mDays != null) {
			isEqual = true;
			for (final DataScenarioDay scenarioDay : mDays) {
				if (!that.mDays.contains(scenarioDay)) {
					isEqual = false;
					break;
				}
			}
		} else {
			isEqual = true;
		}

		if (!isEqual) {
			return false;
		}

		// Compare other values
		if (mBtnSaveName != null ? !mBtnSaveName.equals(that.mBtnSaveName) : that.mBtnSaveName != null) {
			return false;
		}

		return mBtnSaveValue != null ? mBtnSaveValue.equals(that.mBtnSaveValue) : that.mBtnSaveValue == null;
	}

	public String getButtonSaveName() {
		return mBtnSaveName;
	}

	public String getButtonSaveValue() {
		return mBtnSaveValue;
	}

	public List<DataScenarioDay> getDays() {
		return mDays;
	}

	public String getDelaySimulName() {
		return mDelaySimulName;
	}

	public String getDelaySimulValue() {
		return mDelaySimulValue;
	}

	public String getNomScenario() {
		return mNomScenario;
	}

	public String getProgactopt() {
		return mProgactopt;
	}

	public abstract String getKey();

	/**
	 * A single pass bumps the suffix each time a name equals the current candidate: names
	 * ["Alarme", "Alarme 2"] with title "Alarme" give "Alarme 2" and then "Alarme 3". Because
	 * earlier names are not checked again, ["Alarme 2", "Alarme"] yields "Alarme 2".
	 */
	public static String getReglageTitleNotAlreadyPresent(final List<DataScenario> dataScenarios, final String title) {
		String titleToReturn = title;
		int number = 1;

		for (final DataScenario dataScenario : dataScenarios) {
			if (dataScenario.getNomScenario().equals(titleToReturn)) {
				titleToReturn = String.format(Locale.getDefault(), "%s %d", title, ++number);
			}
		}

		return titleToReturn;
	}

	@Override
	public abstract MessageType getType();

	@Override
	public int hashCode() {
		// Only the fields that equals compares exactly: it compares the days by containment, in
		// any order, and not the name, delay or option, so these stay out.
		int result = mBtnSaveName != null ? mBtnSaveName.hashCode() : 0;
		result = 31 * result + (mBtnSaveValue != null ? mBtnSaveValue.hashCode() : 0);
		return result;
	}

	public boolean isDisableDataScenario() {
		return false;
	}

	public void setButtonSaveName(final String buttonSaveName) {
		mBtnSaveName = buttonSaveName;
	}

	public void setButtonSaveValue(final String buttonSaveValue) {
		mBtnSaveValue = buttonSaveValue;
	}

	/**
	 * A null list is ignored, and a second call adds its days after the first, so the same day can
	 * appear twice.
	 */
	public void setDays(final List<DataScenarioDay> daysList) {
		if (daysList != null) {
			mDays.addAll(daysList);
		}
	}

	public void setDelaySimulName(final String delaySimulName) {
		mDelaySimulName = delaySimulName;
	}

	public void setDelaySimulValue(final String delaySimulValue) {
		mDelaySimulValue = delaySimulValue;
	}

	public void setNomScenario(final String nomScenario) {
		mNomScenario = nomScenario;
	}

	public void setProgactopt(final String progactopt) {
		mProgactopt = progactopt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order here must match the read order in the Parcel constructor below, and
		// subclasses write their fields after this call returns.
		dest.writeByte((byte) (mIsSelected ? 1 : 0));
		dest.writeLong(this.mDateCreated);
		dest.writeString(this.mNomScenario);
		dest.writeTypedList(this.mDays);
		dest.writeString(this.mBtnSaveName);
		dest.writeString(this.mBtnSaveValue);
		dest.writeString(this.mDelaySimulName);
		dest.writeString(this.mDelaySimulValue);
		dest.writeString(this.mProgactopt);
	}

	protected DataScenario(final Parcel in) {
		this.mIsSelected = in.readByte() != 0;
		this.mDateCreated = in.readLong();
		this.mNomScenario = in.readString();
		this.mDays = in.createTypedArrayList(DataScenarioDay.CREATOR);
		this.mBtnSaveName = in.readString();
		this.mBtnSaveValue = in.readString();
		this.mDelaySimulName = in.readString();
		this.mDelaySimulValue = in.readString();
		this.mProgactopt = in.readString();
	}

}
