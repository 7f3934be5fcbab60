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
    // ItemListParser fills the three name/value pairs from the inputs of u_listelmt.htm's form, in
    // page order, and FragmentElements posts them back: elementIdentifier/elementLabel clears the
    // battery faults, elementKind/elementState the radio-link faults, elementInfo/elementExtra the
    // alarm memory.
    public List<HouseAlerts> elements;
    @Override
    public MessageType getType() {
        return MessageType.ELEMENT;
    }
}
