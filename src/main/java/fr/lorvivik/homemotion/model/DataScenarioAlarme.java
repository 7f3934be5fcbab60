/*
 * Alarm scenario that adds two arming times as hour/minute pairs, two groups of A/B/C check flags
 * and a pre-signal delay name/value pair to the base scenario. The static factory builds a default
 * with both times at 00:00 and every flag unchecked, which isDisableDataScenario then reports as
 * disabled, since that test is whether the two times are equal. Equality first compares these
 * values and then defers to the base class. Parceling appends these fields after the base ones,
 * and CREATOR rebuilds through the matching Parcel constructor.
 */
package fr.lorvivik.homemotion.model;

import android.os.Parcel;
import android.os.Parcelable;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import java.util.ArrayList;
import java.util.List;

public class DataScenarioAlarme extends DataScenario {

	/**
	 * These item names are set on the default scenario's two arming times and two groups.
	 */
	public static final String FIRST_HOUR = "1stautoon_hour";
	public static final String FIRST_MIN = "1stautoon_min";
	public static final String SECOND_HOUR = "2ndautoon_hour";
	public static final String SECOND_MIN = "2ndautoon_min";
	public static final String FIRST_GROUP = "1stgroup";
	public static final String SECOND_GROUP = "2ndgroup";
	public static final String DELAY_PRESIG = "delaypresig";

	private DataScenarioHeure mStautoonHourMin1;
	private DataScenarioHeure mStautoonHourMin2;
	private DataScenarioAlarmeGroupe mGroupeAlarme1;
	private DataScenarioAlarmeGroupe mGroupeAlarme2;

	/**
	 * Pre-signal delay kept as a name/value pair, whose value starts at "0".
	 */
	private String mDelaypresigName = DELAY_PRESIG;
	private String mDelaypresigValue = "0";

	public DataScenarioAlarme() {
	}

	/**
	 * Both times are set to the strings "00":"00", so isDisableDataScenario returns true for this
	 * result. Within each group, the three entries share one name and differ by the values A, B
	 * and C.
	 */
	public static DataScenarioAlarme getDataScenarioAlarmeDisable() {
		final DataScenarioAlarme dataScenarioAlarme = new DataScenarioAlarme();

		final DataScenarioHeure heureMiseSousAlarme1 = new DataScenarioHeure();

		heureMiseSousAlarme1.setHourName(FIRST_HOUR);
		heureMiseSousAlarme1.setHourValue("00");

		heureMiseSousAlarme1.setMinName(FIRST_MIN);
		heureMiseSousAlarme1.setMinValue("00");

		final DataScenarioHeure heureMiseSousAlarme2 = new DataScenarioHeure();

		heureMiseSousAlarme2.setHourName(SECOND_HOUR);
		heureMiseSousAlarme2.setHourValue("00");

		heureMiseSousAlarme2.setMinName(SECOND_MIN);
		heureMiseSousAlarme2.setMinValue("00");

		final DataScenarioAlarmeGroupe groupeAlarme1 = new DataScenarioAlarmeGroupe();

		groupeAlarme1.setGroupNameA(FIRST_GROUP);
		groupeAlarme1.setGroupNameB(FIRST_GROUP);
		groupeAlarme1.setGroupNameC(FIRST_GROUP);

		groupeAlarme1.setGroupValueA("A");
		groupeAlarme1.setGroupValueB("B");
		groupeAlarme1.setGroupValueC("C");

		groupeAlarme1.setCheckedA(false);
		groupeAlarme1.setCheckedB(false);
		groupeAlarme1.setCheckedC(false);

		final DataScenarioAlarmeGroupe groupeAlarme2 = new DataScenarioAlarmeGroupe();

		groupeAlarme2.setGroupNameA(SECOND_GROUP);
		groupeAlarme2.setGroupNameB(SECOND_GROUP);
		groupeAlarme2.setGroupNameC(SECOND_GROUP);

		groupeAlarme2.setGroupValueA("A");
		groupeAlarme2.setGroupValueB("B");
		groupeAlarme2.setGroupValueC("C");

		groupeAlarme2.setCheckedA(false);
		groupeAlarme2.setCheckedB(false);
		groupeAlarme2.setCheckedC(false);

		dataScenarioAlarme.setHeureMiseSousAlarme1(heureMiseSousAlarme1);
		dataScenarioAlarme.setHeureMiseSousAlarme2(heureMiseSousAlarme2);
		dataScenarioAlarme.setGroupeAlarme1(groupeAlarme1);
		dataScenarioAlarme.setGroupeAlarme2(groupeAlarme2);

		return dataScenarioAlarme;
	}

	/**
	 * The copy is needed because Java generics do not accept a List<DataScenarioAlarme> where a
	 * List<DataScenario> is expected. The base title is read from the app's string resources, so a
	 * clash with that title gets a numeric suffix such as " 2".
	 */
	public static String getReglageTitleNotAlreadyPresent(final List<DataScenarioAlarme> scenariosAlarme) {
		final List<DataScenario> dataScenarios = new ArrayList<>();
		dataScenarios.addAll(scenariosAlarme);

		return DataScenario
				.getReglageTitleNotAlreadyPresent(
						dataScenarios,
						HomeMotionApp.getInstance().getString(R.string.simulation_scenario_alarme_defaut_name)
				);
	}

	/**
	 * The type test uses instanceof, but super.equals later requires the exact same class. Only
	 * values and check flags are compared here, not the item names or the group values.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		// On compare que les objets soient comparables
		if (!(o instanceof DataScenarioAlarme)) {
			return false;
		}

		final DataScenarioAlarme other = (DataScenarioAlarme) o;

		// On compare que les valeurs soient égales
		boolean isEqual = other.getHeureMiseSousAlarme1().getHourValue().equals(getHeureMiseSousAlarme1().getHourValue());
		isEqual = isEqual && other.getHeureMiseSousAlarme1().getMinValue().equals(getHeureMiseSousAlarme1().getMinValue());

		isEqual = isEqual && other.getHeureMiseSousAlarme2().getHourValue().equals(getHeureMiseSousAlarme2().getHourValue());
		isEqual = isEqual && other.getHeureMiseSousAlarme2().getMinValue().equals(getHeureMiseSousAlarme2().getMinValue());

		isEqual = isEqual && (other.getGroupeAlarme1().isCheckedA() == getGroupeAlarme1().isCheckedA());
		isEqual = isEqual && (other.getGroupeAlarme1().isCheckedB() == getGroupeAlarme1().isCheckedB());
		isEqual = isEqual && (other.getGroupeAlarme1().isCheckedC() == getGroupeAlarme1().isCheckedC());

		isEqual = isEqual && (other.getGroupeAlarme2().isCheckedA() == getGroupeAlarme2().isCheckedA());
		isEqual = isEqual && (other.getGroupeAlarme2().isCheckedB() == getGroupeAlarme2().isCheckedB());
		isEqual = isEqual && (other.getGroupeAlarme2().isCheckedC() == getGroupeAlarme2().isCheckedC());

		isEqual = isEqual && (other.getValueDelayPresig().equals(getValueDelayPresig()));

		// On fait égalité si tout ok
		if (isEqual) {
			// The base comparison of days and save button runs only after every alarm field has
			// matched.
			isEqual = isEqual && super.equals(o);
		}

		return isEqual;
	}

	public DataScenarioAlarmeGroupe getGroupeAlarme1() {
		return mGroupeAlarme1;
	}

	public DataScenarioAlarmeGroupe getGroupeAlarme2() {
		return mGroupeAlarme2;
	}

	public DataScenarioHeure getHeureMiseSousAlarme1() {
		return mStautoonHourMin1;
	}

	public DataScenarioHeure getHeureMiseSousAlarme2() {
		return mStautoonHourMin2;
	}

	/**
	 * The key is derived from the creation time, so two alarm scenarios with the same mDateCreated
	 * share one key.
	 */
	@Override
	public String getKey() {
		return HelperAlarmPreference.getKeyForAlarme(Long.toString(mDateCreated));
	}

	public String getNameDelayPresig() {
		return mDelaypresigName;
	}

	@Override
	public MessageType getType() {
		return MessageType.SCENARIO_ALARME;
	}

	public String getValueDelayPresig() {
		return mDelaypresigValue;
	}

	/**
	 * On considère qu'un scénario est Désactivé lorsque l'heure de mis sous
	 * alarme du groupe 1 est égal a l'heure de mis sous alarme du groupe 2
	 *
	 * @return True si le Scénario d'alarme est désactivé. False sinon.
	 */
	@Override
	public boolean isDisableDataScenario() {
		// The times are compared as strings, so 07:30 against 07:30 counts as disabled and 07:30
		// against 22:00 does not, while "7" against "07" counts as different.
		return getHeureMiseSousAlarme1().getHourValue().equals(getHeureMiseSousAlarme2().getHourValue())
				&& getHeureMiseSousAlarme1().getMinValue().equals(getHeureMiseSousAlarme2().getMinValue());
	}

	public void setGroupeAlarme1(final DataScenarioAlarmeGroupe groupeAlarme1) {
		mGroupeAlarme1 = groupeAlarme1;
	}

	public void setGroupeAlarme2(final DataScenarioAlarmeGroupe groupeAlarme2) {
		mGroupeAlarme2 = groupeAlarme2;
	}

	public void setHeureMiseSousAlarme1(final DataScenarioHeure stautoonHourMin1) {
		mStautoonHourMin1 = stautoonHourMin1;
	}

	public void setHeureMiseSousAlarme2(final DataScenarioHeure stautoonHourMin2) {
		mStautoonHourMin2 = stautoonHourMin2;
	}

	public void setNameDelayPresig(final String delaypresigName) {
		mDelaypresigName = delaypresigName;
	}

	public void setValueDelayPresig(final String delaypresigValue) {
		mDelaypresigValue = delaypresigValue;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The base fields must come first, because the Parcel constructor calls super(in) before
		// reading the alarm fields in this same order.
		super.writeToParcel(dest, flags);

		dest.writeParcelable(this.mStautoonHourMin1, flags);
		dest.writeParcelable(this.mStautoonHourMin2, flags);
		dest.writeParcelable(this.mGroupeAlarme1, flags);
		dest.writeParcelable(this.mGroupeAlarme2, flags);
		dest.writeString(mDelaypresigName);
		dest.writeString(mDelaypresigValue);
	}

	protected DataScenarioAlarme(final Parcel in) {
		super(in);

		// Each nested object is read with its own class's loader, in the order writeToParcel wrote
		// them.
		this.mStautoonHourMin1 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
		this.mStautoonHourMin2 = in.readParcelable(DataScenarioHeure.class.getClassLoader());
		this.mGroupeAlarme1 = in.readParcelable(DataScenarioAlarmeGroupe.class.getClassLoader());
		this.mGroupeAlarme2 = in.readParcelable(DataScenarioAlarmeGroupe.class.getClassLoader());
		this.mDelaypresigName = in.readString();
		this.mDelaypresigValue = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild the scenario from a parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<DataScenarioAlarme> CREATOR = new Parcelable.Creator<DataScenarioAlarme>() {
		@Override
		public DataScenarioAlarme createFromParcel(final Parcel source) {
			return new DataScenarioAlarme(source);
		}

		@Override
		public DataScenarioAlarme[] newArray(final int size) {
			return new DataScenarioAlarme[size];
		}
	};
}
