/*
 * Reads a session id from the first two bytes at a position, using -1 to mean no session was
 * parsed.
 */
package app.packet;

import app.camera.protocol.ByteUtils;

public class PacketSession {

    int sessionId = -1;

    public PacketSession(byte[] buffer, int position) {
        parse(buffer, position);
    }

    private void reset() {
        sessionId = -1;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void parse(byte[] buffer, int position) {
        // A buffer shorter than 12 bytes resets the id to -1 instead of reading.
        if( buffer == null || buffer.length < 12) {
            reset();
            return;
        }
        sessionId = ByteUtils.readInt16(buffer, position+0);
        ByteUtils.readInt16(buffer, position+2);
        ByteUtils.readInt32(buffer, position+4);
        ByteUtils.readInt16(buffer, position+6);
    }

}
