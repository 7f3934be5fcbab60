/*
 * Payload of type PILOTAGE that pairs seven status texts with the DataCentraleState read alongside
 * them. All fields are set only by the constructor, and only the state has a getter. equals and
 * hashCode span all eight fields and hand the state to DataCentraleState's own equals and
 * hashCode. Two payloads therefore match only when every status text and every control name, value
 * and zone flag match.
 */
package fr.lorvivik.homemotion.model;

public class DataPilotage implements Payload {
    private String batteryOk;
    private String comOk;
    private String doorOk;
    private String houseOk;
    private String boxNok;
    private String gsmMissing;
    private String camServOff;
    private DataCentraleState state;

    /**
     * The seven texts are those of the page's status marks, as DriveParser reads them.
     */
    public DataPilotage(String batteryOk, String comOk, String doorOk, String houseOk, String boxNok, String gsmMissing, String camServOff, DataCentraleState state) {
        this.batteryOk = batteryOk;
        this.comOk = comOk;
        this.doorOk = doorOk;
        this.houseOk = houseOk;
        this.boxNok = boxNok;
        this.gsmMissing = gsmMissing;
        this.camServOff = camServOff;
        this.state = state;
    }

    public DataCentraleState getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataPilotage that = (DataPilotage) o;

        if (batteryOk != null ? !batteryOk.equals(that.batteryOk) : that.batteryOk != null)
            return false;
        if (boxNok != null ? !boxNok.equals(that.boxNok) : that.boxNok != null)
            return false;
        if (camServOff != null ? !camServOff.equals(that.camServOff) : that.camServOff != null)
            return false;
        // Deep comparison through DataCentraleState.equals; a null state equals only another null
        // state.
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (comOk != null ? !comOk.equals(that.comOk) : that.comOk != null)
            return false;
        if (doorOk != null ? !doorOk.equals(that.doorOk) : that.doorOk != null)
            return false;
        if (gsmMissing != null ? !gsmMissing.equals(that.gsmMissing) : that.gsmMissing != null)
            return false;
        // The checks run in a different order from the fields, but all eight fields are covered.
        return houseOk != null ? houseOk.equals(that.houseOk) : that.houseOk == null;

    }

    @Override
    public MessageType getType() {
        return MessageType.PILOTAGE;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based folding as DataCentraleState over the seven texts and then the
        // state's own hash, with null fields adding 0. Since equals uses exactly these fields,
        // equal payloads always hash alike.
        int result = batteryOk != null ? batteryOk.hashCode() : 0;
        result = 31 * result + (comOk != null ? comOk.hashCode() : 0);
        result = 31 * result + (doorOk != null ? doorOk.hashCode() : 0);
        result = 31 * result + (houseOk != null ? houseOk.hashCode() : 0);
        result = 31 * result + (boxNok != null ? boxNok.hashCode() : 0);
        result = 31 * result + (gsmMissing != null ? gsmMissing.hashCode() : 0);
        result = 31 * result + (camServOff != null ? camServOff.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }
}
