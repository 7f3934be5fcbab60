package fr.lorvivik.homemotion.model;

import java.util.List;

/**
 * Element payload tagged ELEMENT. All fields are public and nothing is checked on assignment.
 */
public class DataElement implements Payload  {
    public String clearBatteryName;
    public String clearBatteryValue;
    public String clearLinkName;
    public String clearLinkValue;
    public String clearAlarmName;
    public String clearAlarmValue;
    // ItemListParser fills the three name/value pairs from the inputs of u_listelmt.htm's form, in
    // page order, and FragmentElements posts one of them back to clear those faults.
    public List<HouseAlerts> elements;
    @Override
    public MessageType getType() {
        return MessageType.ELEMENT;
    }
}
