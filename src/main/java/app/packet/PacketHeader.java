/*
 * Decodes a 16-byte packet header at an offset into an id, channel, priority, kind, mode, level,
 * payload length and timestamp. Getters return the byte fields widened to unsigned ints, except
 * getMode, which returns the raw signed byte.
 */
package app.packet;

public class PacketHeader {

    int id = 0;
    byte channel = 0;
    byte priority = 0;
    byte kind = 0;
    byte mode;
    byte level = 0;
    short length = 0;
    int timestamp = 0;

    private void reset() {
        id = 0;
        channel = 0;
        priority = 0;
        kind = 0;
        mode = 0;
        level = 0;
        length = 0;
        timestamp = 0;
    }

    public int getLevel() {
        return (level&0xff);
    }

    public short getLength() {
        return length;
    }

    public int getId() {
        return id;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getKind() {
        return (kind&0xff);
    }

    public int getChannel() {
        return (channel&0xff);
    }

    public byte getMode() {
        return mode;
    }

    public int getPriority() {
        // Only the lowest bit of the 4-bit priority is returned; a stored priority of 3 gives 1.
        return (priority&1);
    }

    public void parse(byte[] buffer, int offset) {
        // A buffer too short for 16 bytes after offset zeroes every field.
        if( buffer == null || buffer.length < offset+16 ) {
            reset();
            return;
        }
        id                       = (int)(buffer[offset+0]&0xff);
        id                      += (int)(buffer[offset+1]&0xff) << 8;
        // Byte 2 is split into nibbles. For example, 0x35 gives channel 5 and priority 3.
        channel                  = (byte)(buffer[offset+2]&0x0f);
        priority                 = (byte)((buffer[offset+2]&0xf0) >>> 4);
        kind                     = buffer[offset+3];
        mode                     = buffer[offset+4];
        level                    = buffer[offset+5];
        // The 16-bit little-endian length is kept in a short, so bytes 0xFF 0xFF read back as -1,
        // not 65535.
        length                   = (short)(buffer[offset+6]&0xff);
        length                  += (short)(buffer[offset+7]&0xff) << 8;
        // The timestamp is four bytes little-endian in an int, so a top byte of 0x80 or more gives
        // a negative value.
        timestamp                = (int)(buffer[offset+8]&0xff);
        timestamp               += (int)(buffer[offset+9]&0xff) << 8;
        timestamp               += (int)(buffer[offset+10]&0xff) << 16;
        timestamp               += (int)(buffer[offset+11]&0xff) << 24;
        // bytes 12-15 unused
    }

}
