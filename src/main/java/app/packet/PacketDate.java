/*
 * Reads and writes an 8-byte date: a 16-bit year, then month, day, weekday, hour, minute and
 * second, one byte each. The constructor decodes a buffer into fields, encode builds such a
 * buffer, and toMillis turns the fields into epoch milliseconds.
 */
package app.packet;

import app.camera.protocol.ByteUtils;
import java.util.Calendar;
import java.util.TimeZone;

public class PacketDate {

    // 8 bytes
    public short year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;

    public PacketDate(byte[] buffer) {
        year    = ByteUtils.readInt16(buffer, 0);
        month   = buffer[2];
        day     = buffer[3];
        // byte 4 holds the weekday and is not kept
        hour    = buffer[5];
        minute  = buffer[6];
        second  = buffer[7];
    }

    /**
     * Writes the same layout the constructor reads. Each value is cut to its low byte, and the
     * year is cut to 16 bits.
     */
    public static byte[] encode(int year, int month, int day, int weekday, int hour, int minute, int second) {
        byte[] buffer = new byte[8];
        System.arraycopy(ByteUtils.toBytes16((short)year), 0, buffer, 0, 2);
        buffer[2] = (byte)month;
        buffer[3] = (byte)day;
        buffer[4] = (byte)weekday;
        buffer[5] = (byte)hour;
        buffer[6] = (byte)minute;
        buffer[7] = (byte)second;
        return buffer;
    }

    public long toMillis(boolean fromUTC) {
        Calendar calendar;
        // With fromUTC the fields are read as GMT; otherwise the device's default time zone
        // applies, so the same bytes give different millis on devices in different zones.
        if( fromUTC ) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        } else {
            calendar = Calendar.getInstance();
        }
        // months are stored 1-based, Calendar expects them 0-based
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
