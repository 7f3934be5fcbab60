package app.packet;

import java.util.Arrays;

/**
 * Turns a command value into an 8-byte buffer whose first byte is the value's low byte.
 */
public class PacketCode {

    int value = 0;

    public PacketCode(int value) {
        this.value = value;
    }

    public byte[] toBytes() {
        byte[] buffer = new byte[8];
        Arrays.fill(buffer, (byte)0x00);
        // Only the low 8 bits survive, so a value of 0x1234 is sent as 0x34.
        buffer[0] = (byte)value;
        return buffer;
    }
}
