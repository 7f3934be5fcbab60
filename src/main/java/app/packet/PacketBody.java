/*
 * Extracts a MAC address, a VLAN field and source and destination IPv4 addresses from a 32-byte
 * block that starts at a given position in a buffer.
 */
package app.packet;

import java.util.Arrays;

public class PacketBody {

    byte[] mac = new byte[6];
    byte[] vlan = new byte[2];
    byte[] ipSource = new byte[4];
    byte[] ipDestination = new byte[4];

    public PacketBody(byte[] buffer, int position) {
        parse(buffer, position);
    }

    private void reset() {
        Arrays.fill(mac, (byte)0x00);
        Arrays.fill(vlan, (byte)0x00);
        Arrays.fill(ipSource, (byte)0x00);
        Arrays.fill(ipDestination, (byte)0x00);
    }

    public void parse(byte[] buffer, int position) {
        // The whole 32-byte block must fit after position. Otherwise every field is zeroed, so
        // stale values from an earlier parse never remain.
        if( buffer == null || buffer.length < position+32) {
            reset();
            return;
        }
        // bytes 0-1 unused
        System.arraycopy(buffer, position+2, mac, 0, mac.length);
        // bytes 8-13 unused
        System.arraycopy(buffer, position+14, vlan, 0, vlan.length);
        // bytes 16-23 unused
        System.arraycopy(buffer, position+24, ipSource, 0, 4);
        System.arraycopy(buffer, position+28, ipDestination, 0, 4);
    }

}
