package fr.lorvivik.homemotion.model;

/**
 * Control payload. Its fields are set only by the constructor. The state is stored by reference,
 * not copied.
 */
public class DataPilotage implements Payload {
    private String pilotageId;
    private String pilotageName;
    private String pilotageLabel;
    private String pilotageSerial;
    private String pilotageRoom;
    private String pilotageGroup;
    private String pilotageOwner;
    private DataCentraleState state;

    /**
     * The third parameter, label, is stored as pilotageLabel.
     */
    public DataPilotage(String pilotageId, String pilotageName, String label, String pilotageSerial, String pilotageRoom, String pilotageGroup, String pilotageOwner, DataCentraleState state) {
        this.pilotageId = pilotageId;
        this.pilotageName = pilotageName;
        this.pilotageLabel = label;
        this.pilotageSerial = pilotageSerial;
        this.pilotageRoom = pilotageRoom;
        this.pilotageGroup = pilotageGroup;
        this.pilotageOwner = pilotageOwner;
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

        if (pilotageId != null ? !pilotageId.equals(that.pilotageId) : that.pilotageId != null)
            return false;
        if (pilotageRoom != null ? !pilotageRoom.equals(that.pilotageRoom) : that.pilotageRoom != null)
            return false;
        if (pilotageOwner != null ? !pilotageOwner.equals(that.pilotageOwner) : that.pilotageOwner != null)
            return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (pilotageName != null ? !pilotageName.equals(that.pilotageName) : that.pilotageName != null)
            return false;
        if (pilotageLabel != null ? !pilotageLabel.equals(that.pilotageLabel) : that.pilotageLabel != null)
            return false;
        if (pilotageGroup != null ? !pilotageGroup.equals(that.pilotageGroup) : that.pilotageGroup != null)
            return false;
        return pilotageSerial != null ? pilotageSerial.equals(that.pilotageSerial) : that.pilotageSerial == null;

    }

    @Override
    public MessageType getType() {
        return MessageType.PILOTAGE;
    }

    @Override
    public int hashCode() {
        int result = pilotageId != null ? pilotageId.hashCode() : 0;
        result = 31 * result + (pilotageName != null ? pilotageName.hashCode() : 0);
        result = 31 * result + (pilotageLabel != null ? pilotageLabel.hashCode() : 0);
        result = 31 * result + (pilotageSerial != null ? pilotageSerial.hashCode() : 0);
        result = 31 * result + (pilotageRoom != null ? pilotageRoom.hashCode() : 0);
        result = 31 * result + (pilotageGroup != null ? pilotageGroup.hashCode() : 0);
        result = 31 * result + (pilotageOwner != null ? pilotageOwner.hashCode() : 0);
        // DataCentraleState has public mutable fields. Changing the state after inserting this
        // object into a hashed collection changes its hash.
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }
}
