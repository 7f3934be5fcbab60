/*
 * Decodes a status block of at least 16 bytes: a 16-bit little-endian code, a 16-bit little-endian
 * count and a one-byte state.
 */
package app.packet;

public class PacketStatus {

    int code = 0;
    int count = 0;
    byte state = 0;

    private void reset() {
        code = 0;
        count = 0;
        state = 0;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public byte getState() {
        return state;
    }

    public void parse(byte[] buffer, int offset) {
        // A short buffer zeroes all three fields rather than keeping the values from the previous
        // parse.
        if( buffer == null || buffer.length < offset+16) {
            reset();
        } else {
            code = (int)(buffer[offset+0]&0xff);
            code += (int)(buffer[offset+1]&0xff)<<8;
            count = (int)(buffer[offset+2]&0xff);
            count += (int)(buffer[offset+3]&0xff)<<8;
            state = buffer[offset+4];
        }
    }
}
