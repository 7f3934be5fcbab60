/*
 * Holds a major and minor number, set once in the constructor and tagged as a VERSION payload.
 */
package fr.lorvivik.homemotion.model;

public class Version implements Payload {

    private int major;
    private int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public MessageType getType() {
        return MessageType.VERSION;
    }

    /**
     * For example, new Version(2, 5) prints "Version{V=2.5}".
     */
    @Override
    public String toString() {
        return "Version{" +
                "V=" + major +
                "." + minor +
                '}';
    }
}
