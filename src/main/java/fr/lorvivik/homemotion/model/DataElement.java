package fr.lorvivik.homemotion.model;

import java.util.List;

/**
 * Element payload tagged ELEMENT. All fields are public and nothing is checked on assignment.
 */
public class DataElement implements Payload  {
    public String elementIdentifier;
    public String elementLabel;
    public String elementKind;
    public String elementState;
    public String elementInfo;
    public String elementExtra;
    public List<HouseAlerts> elements;
    @Override
    public MessageType getType() {
        return MessageType.ELEMENT;
    }
}
