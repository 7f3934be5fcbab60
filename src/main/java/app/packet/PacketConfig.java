/*
 * Reads a major and minor number, each 16-bit little-endian, from the first four bytes of a block
 * of at least 16 bytes.
 */
package app.packet;

public class PacketConfig {

    int major = 0;
    int minor = 0;

    private void reset() {
        major = 0;
        minor = 0;
    }

    public int getMajor(){
        return major;
    }

    public int getMinor(){
        return minor;
    }

    public void parse(byte[] buffer) {
        if( buffer == null || buffer.length < 16) {
            reset();
            return;
        }
        // For example, bytes {0x02,0x01,0x05,0x00} give major 0x0102 = 258 and minor 5.
        major    = (int)(buffer[0]&0xff);
        major   += (int)(buffer[1]&0xff) << 8;
        minor    = (int)(buffer[2]&0xff);
        minor   += (int)(buffer[3]&0xff) << 8;
    }

}
