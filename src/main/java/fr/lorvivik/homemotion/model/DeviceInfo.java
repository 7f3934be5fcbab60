/*
 * Plain holder of a named value and an on/off flag.
 */
package fr.lorvivik.homemotion.model;

public class DeviceInfo {
    public String name;
    public String value;
    public boolean enabled;
}
