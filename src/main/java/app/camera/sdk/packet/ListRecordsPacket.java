package app.camera.sdk.packet;

import app.camera.protocol.ByteUtils;
import app.packet.PacketDate;

import java.util.Calendar;
import java.util.TimeZone;

public class ListRecordsPacket {

    /**
     * Builds the 16-byte payload of request 108, which acts on count records from the one that
     * starts at millis: session at 0-3, flag at 4 (1 removes them), count (16-bit) at 6-7, the
     * GMT start date at 8-15, as SearchPacket lays its dates out.
     */
    public static byte[] build(int sessionId, long millis, byte flag, int count) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(millis);
        byte[] buffer = new byte[16];
        System.arraycopy(ByteUtils.toBytes32(sessionId), 0, buffer, 0, 4);
        buffer[4] = flag;
        System.arraycopy(ByteUtils.toBytes16((short) count), 0, buffer, 6, 2);
        System.arraycopy(
                PacketDate.encode(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.DAY_OF_WEEK),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)
                )
                , 0, buffer, 8, 8);
        return buffer;
    }
}
