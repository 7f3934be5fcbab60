/*
 * Builds a 24-byte search request for events on a channel between two instants. The layout is
 * channel in bytes 0-3 via ByteUtils.toBytes32, camera id in byte 4, device id in byte 5, a 1 in
 * byte 6, and start and end dates in bytes 8-15 and 16-23 in PacketDate's layout. Both dates are
 * computed in GMT, and the call prints them to standard output before encoding.
 */
package app.packet;

import app.camera.protocol.ByteUtils;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class SearchPacket {

    public static byte[] build(int channel, long from, long to, byte cameraId, byte deviceId) {
        Calendar calFrom = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        Calendar calTo = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calFrom.setTimeInMillis(from);
        calTo.setTimeInMillis(to);
        System.out.println("search "+channel+" from "+calFrom.get(Calendar.YEAR)+"/"+(calFrom.get(Calendar.MONTH)+1)+"/"+calFrom.get(Calendar.DAY_OF_MONTH)+" "+calFrom.get(Calendar.HOUR_OF_DAY)+":"+calFrom.get(Calendar.MINUTE)+":"+calFrom.get(Calendar.SECOND));
        System.out.println("       to   "+calTo.get(Calendar.YEAR)+"/"+(calTo.get(Calendar.MONTH)+1)+"/"+calTo.get(Calendar.DAY_OF_MONTH)+" "+calTo.get(Calendar.HOUR_OF_DAY)+":"+calTo.get(Calendar.MINUTE)+":"+calTo.get(Calendar.SECOND));
        byte[] buffer = new byte[24];
        Arrays.fill(buffer, (byte)0x00);
        System.arraycopy(ByteUtils.toBytes32(channel), 0, buffer, 0, 4);
        buffer[4] = cameraId;
        buffer[5] = deviceId;
        // Byte 6 is set to 1 here; byte 7 stays zero from the fill above.
        buffer[6] = 1;
        // Month is shifted from Calendar's 0-based to the packet's 1-based form, and the weekday
        // uses Calendar's 1 for Sunday to 7 for Saturday. For example, to = 86400000 encodes
        // 1970/1/2, weekday 6, time 0:0:0.
        System.arraycopy(
                PacketDate.encode(
                        calFrom.get(Calendar.YEAR),
                        calFrom.get(Calendar.MONTH)+1,
                        calFrom.get(Calendar.DAY_OF_MONTH),
                        calFrom.get(Calendar.DAY_OF_WEEK),
                        calFrom.get(Calendar.HOUR_OF_DAY),
                        calFrom.get(Calendar.MINUTE),
                        calFrom.get(Calendar.SECOND)
                )
            , 0, buffer, 8, 8);
        System.arraycopy(
                PacketDate.encode(
                        calTo.get(Calendar.YEAR),
                        calTo.get(Calendar.MONTH)+1,
                        calTo.get(Calendar.DAY_OF_MONTH),
                        calTo.get(Calendar.DAY_OF_WEEK),
                        calTo.get(Calendar.HOUR_OF_DAY),
                        calTo.get(Calendar.MINUTE),
                        calTo.get(Calendar.SECOND)
                )
                , 0, buffer, 16, 8);
        return buffer;
    }

}
