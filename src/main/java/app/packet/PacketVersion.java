/*
 * Reads a 32-bit little-endian version number from a block of at least 16 bytes, with 1 as the
 * default.
 */
package app.packet;

public class PacketVersion {

    int version = 1;

    private void reset() {
        version = 1;
    }

    public int getVersion() {
        return version;
    }

    public void parse(byte[] buffer, int position) {
        if( buffer == null || buffer.length < 16 ) {
            reset();
            return;
        }
        // For example, bytes {0x02,0x00,0x00,0x00} give version 2; a buffer under 16 bytes
        // restores 1.
        version     = (int)(buffer[position+0]&0xff);
        version     += (int)(buffer[position+1]&0xff)<<8;
        version     += (int)(buffer[position+2]&0xff)<<16;
        version     += (int)(buffer[position+3]&0xff)<<24;
        // bytes 4-11 unused
    }

}
