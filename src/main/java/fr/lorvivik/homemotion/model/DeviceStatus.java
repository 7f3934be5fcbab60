/*
 * Maps the raw status strings of one device, as received, to StatusState values the UI can show,
 * and sums them into one verdict. Each getter reads one String field. isOk calls them in turn and
 * reports true unless one of them lands on a red state. equals and hashCode both compare the same
 * twelve raw fields, so two objects whose strings differ count as different even when every getter
 * gives the same state. getType tags the object as a STATUS payload.
 */
package fr.lorvivik.homemotion.model;

import android.text.TextUtils;

public class DeviceStatus implements Payload {
    public String id;
    public String name;
    public String model;
    public String address;
    public String radioStatus;
    public String pilesStatus;
    public String alarmStatus;
    public String windowsStatus;
    public String boxStatus;
    public String cameraStatus;
    public String gsmStatus;
    /**
     * Read only by equals and hashCode; no getter maps it to a StatusState.
     */
    public String doorStatus;

    /**
     * Same rule for the windows, alarm, radio, box and piles getters: TextUtils.isEmpty catches
     * null before equals runs, and only the exact string "ok" is green. For example, null, "" and
     * "OK" all give the red state.
     */
    public StatusState getWindowsStatus() {
        return TextUtils.isEmpty(windowsStatus) || !windowsStatus.equals("ok") ? StatusState.FENETRES_RED : StatusState.FENETRES_GREEN;
    }

    public StatusState getAlarmStatus() {
        return TextUtils.isEmpty(alarmStatus) || !alarmStatus.equals("ok") ? StatusState.ALARME_RED : StatusState.ALARME_GREEN;
    }

    public StatusState getRadioStatus() {
        return TextUtils.isEmpty(radioStatus) || !radioStatus.equals("ok") ? StatusState.RADIO_RED : StatusState.RADIO_GREEN;
    }

    /**
     * Starts from NO_GSM and keeps it for null, empty, "missing" or any string not in the switch.
     * For example, "7" stays NO_GSM.
     */
    public StatusState getGsmStatus() {
        StatusState status = StatusState.NO_GSM;
        if (!TextUtils.isEmpty(gsmStatus) && !gsmStatus.equals("missing")) {
            // The digits "0" to "5" select a green level and "k0" to "k5" select a red level with
            // the same number. For example, "k3" gives GSM_RED_LVL3.
            switch (gsmStatus) {
                case "0":
                    status = StatusState.GSM_GREEN_LVL0;
                    break;
                case "1":
                    status = StatusState.GSM_GREEN_LVL1;
                    break;
                case "2":
                    status = StatusState.GSM_GREEN_LVL2;
                    break;
                case "3":
                    status = StatusState.GSM_GREEN_LVL3;
                    break;
                case "4":
                    status = StatusState.GSM_GREEN_LVL4;
                    break;
                case "5":
                    status = StatusState.GSM_GREEN_LVL5;
                    break;
                case "k0":
                    status = StatusState.GSM_RED_LVL0;
                    break;
                case "k1":
                    status = StatusState.GSM_RED_LVL1;
                    break;
                case "k2":
                    status = StatusState.GSM_RED_LVL2;
                    break;
                case "k3":
                    status = StatusState.GSM_RED_LVL3;
                    break;
                case "k4":
                    status = StatusState.GSM_RED_LVL4;
                    break;
                case "k5":
                    status = StatusState.GSM_RED_LVL5;
                    break;
            }
        }
        return status;
    }

    public StatusState getBoxStatus() {
        return TextUtils.isEmpty(boxStatus) || !boxStatus.equals("ok") ? StatusState.BOITIER_RED : StatusState.BOITIER_GREEN;
    }

    public StatusState getPilesStatus() {
        return TextUtils.isEmpty(pilesStatus) || !pilesStatus.equals("ok") ? StatusState.PILES_RED : StatusState.PILES_GREEN;
    }

    public StatusState getCameraStatus() {
        // Unlike the other getters, camera has three outcomes. "ok" is green, "ko" is red, and
        // everything else, null and empty included, is the grey NO_CAMERA.
        StatusState status = StatusState.NO_CAMERA;
        if (!TextUtils.isEmpty(cameraStatus)) {
            if (cameraStatus.equals("ok"))
                status = StatusState.CAMERA_GREEN;
            else if (cameraStatus.equals("ko"))
                status = StatusState.CAMERA_RED;
        }
        return status;
    }

    /**
     * @return <code>true</code> si aucun item n'est en etat rouge
     */
    public boolean isOk() {
        // The grey states NO_GSM and NO_CAMERA are not red, so a device with no GSM or camera data
        // can still be ok. getGsmStatus is re-evaluated for each red level compared, and the first
        // red match short-circuits the rest.
        return !(getAlarmStatus() == StatusState.ALARME_RED ||
                getPilesStatus() == StatusState.PILES_RED ||
                getRadioStatus() == StatusState.RADIO_RED ||
                getWindowsStatus() == StatusState.FENETRES_RED ||
                getBoxStatus() == StatusState.BOITIER_RED ||
                getCameraStatus() == StatusState.CAMERA_RED ||
                getGsmStatus() == StatusState.GSM_RED_LVL0 ||
                getGsmStatus() == StatusState.GSM_RED_LVL1 ||
                getGsmStatus() == StatusState.GSM_RED_LVL2 ||
                getGsmStatus() == StatusState.GSM_RED_LVL3 ||
                getGsmStatus() == StatusState.GSM_RED_LVL4 ||
                getGsmStatus() == StatusState.GSM_RED_LVL5);

    }

    @Override
    public MessageType getType() {
        return MessageType.STATUS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The exact class comparison means a subclass instance never equals a DeviceStatus, which
        // keeps equals symmetric.
        if (o == null || DeviceStatus.class != o.getClass()) return false;

        DeviceStatus that = (DeviceStatus) o;

        // Each field uses the null-safe pattern: two nulls match, and a null against a non-null
        // does not.
        if (cameraStatus != null ? !cameraStatus.equals(that.cameraStatus) : that.cameraStatus != null)
            return false;
        if (pilesStatus != null ? !pilesStatus.equals(that.pilesStatus) : that.pilesStatus != null)
            return false;
        if (radioStatus != null ? !radioStatus.equals(that.radioStatus) : that.radioStatus != null)
            return false;
        if (windowsStatus != null ? !windowsStatus.equals(that.windowsStatus) : that.windowsStatus != null)
            return false;
        if (alarmStatus != null ? !alarmStatus.equals(that.alarmStatus) : that.alarmStatus != null)
            return false;
        if (boxStatus != null ? !boxStatus.equals(that.boxStatus) : that.boxStatus != null)
            return false;
        if (doorStatus != null ? !doorStatus.equals(that.doorStatus) : that.doorStatus != null)
            return false;
        if (model != null ? !model.equals(that.model) : that.model != null)
            return false;
        if (gsmStatus != null ? !gsmStatus.equals(that.gsmStatus) : that.gsmStatus != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        return address != null ? address.equals(that.address) : that.address == null;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields as equals with the usual 31 multiplier, counting null as 0.
        // The int arithmetic may overflow and wrap, which is harmless for hashing.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (pilesStatus != null ? pilesStatus.hashCode() : 0);
        result = 31 * result + (radioStatus != null ? radioStatus.hashCode() : 0);
        result = 31 * result + (windowsStatus != null ? windowsStatus.hashCode() : 0);
        result = 31 * result + (alarmStatus != null ? alarmStatus.hashCode() : 0);
        result = 31 * result + (boxStatus != null ? boxStatus.hashCode() : 0);
        result = 31 * result + (doorStatus != null ? doorStatus.hashCode() : 0);
        result = 31 * result + (gsmStatus != null ? gsmStatus.hashCode() : 0);
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (cameraStatus != null ? cameraStatus.hashCode() : 0);
        return result;
    }
}
