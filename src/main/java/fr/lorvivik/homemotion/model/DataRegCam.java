/*
 * Mutable REGCAM payload naming one camera by name and id; the empty constructor leaves both null
 * until setCamName and setCamId fill them.
 */
package fr.lorvivik.homemotion.model;

public class DataRegCam implements Payload {
    private String camName;

    private String camId;

    public DataRegCam() {
    }

    public String getCamName() {
        return camName;
    }

    public String getCamId() {
        return camId;
    }

    public void setCamName(String camName) {
        this.camName = camName;
    }

    public void setCamId(String camId) {
        this.camId = camId;
    }

    @Override
    public MessageType getType() {
        return MessageType.REGCAM;
    }

    public void setCamStatus(String status) {
    }

    public void setCamMode(String mod) {
    }
}
