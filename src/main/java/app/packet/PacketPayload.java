/*
 * Decodes a 56-byte payload record: a 16-byte zero-terminated name, a 16-byte tag, a 4-byte
 * checksum and an unsigned 32-bit size. readString turns a fixed-size field into text.
 */
package app.packet;

import java.util.Arrays;

public class PacketPayload {

    byte[] name = new byte[16];
    byte[] tag = new byte[16];
    byte[] checksum = new byte[4];
    long size = 0;

    /**
     * Text ends at the first zero byte, or at the array's end if there is none, and is decoded
     * with the platform's default charset.
     */
    public static String readString(byte[] buffer) {
        int count;
        for( count=0; count<buffer.length; count++) {
            if(buffer[count]==0x00)
                break;
        }
        if( count == 0 )
            return "";
        return new String(buffer,0,count);
    }

    public PacketPayload() {
        reset();
    }

    private void reset() {
        Arrays.fill(name, (byte)0x00);
        Arrays.fill(tag, (byte)0x00);
        Arrays.fill(checksum, (byte)0x00);
        size = 0;
    }

    public String getName() {
        return readString(name);
    }

    public long getSize() {
        return size;
    }

    public void parse(byte[] buffer, int position) {
        // Fewer than 56 bytes after position clears every field, so getName returns "" and getSize
        // returns 0.
        if( buffer == null || buffer.length < position+56) {
            reset();
            return;
        }
        System.arraycopy(buffer, position+0 , name, 0, 16);
        System.arraycopy(buffer, position+16, tag, 0, 16);
        System.arraycopy(buffer, position+32, checksum, 0, 4);
        // bytes 36-39 unused
        size    = (long)(buffer[position+43]&0xff) << 24
                | (buffer[position+42]&0xff) << 16
                | (buffer[position+41]&0xff) << 8
                | (buffer[position+40]&0xff);
        // bytes 44-47 unused
    }

}
