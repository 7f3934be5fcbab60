/*
 * Holds a 4-byte address and splits it into a 3-byte value and a separate last byte.
 */
package app.packet;

import java.util.Arrays;

public class PacketAddress {

    byte[] bytes = new byte[4];

    /**
     * Bytes 0-2 are combined little-endian. For example, bytes {0x01,0x02,0x03,0x04} give 0x030201
     * = 197121, while getLastByte returns 4.
     */
    public int getValue() {
        return ((int)(bytes[0]&0xff))
                + ((int)(bytes[1]&0xff)<<8)
                + ((int)(bytes[2]&0xff)<<16);
    }

    public int getLastByte() {
        return (int)(bytes[3]&0xff);
    }

    public void setBytes(byte[] address) {
        // A null array or one shorter than 4 bytes zeroes the address rather than partly copying
        // it.
        if (address == null || address.length < bytes.length) {
            Arrays.fill(bytes, (byte)0x00);
            return;
        }
        System.arraycopy(address, 0, bytes, 0, bytes.length);
    }
}
