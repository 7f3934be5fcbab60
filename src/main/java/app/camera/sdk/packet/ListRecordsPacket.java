package app.camera.sdk.packet;

import app.camera.protocol.ByteUtils;
import app.camera.protocol.CameraCommands;

public class ListRecordsPacket {

    /**
     * Builds the 16-byte payload of request 108, which acts on count records from the one that
     * starts at millis: session at 0-3, flag at 4 (1 removes them), count (16-bit) at 6-7, the
     * GMT start date at 8-15, as SearchPacket lays its dates out.
     */
    public static byte[] build(int sessionId, long millis, byte flag, int count) {
        byte[] buffer = new byte[16];
        System.arraycopy(ByteUtils.toBytes32(sessionId), 0, buffer, 0, 4);
        buffer[4] = flag;
        System.arraycopy(ByteUtils.toBytes16((short) count), 0, buffer, 6, 2);
        System.arraycopy(CameraCommands.encodeDate(millis), 0, buffer, 8, 8);
        return buffer;
    }
}
