/*
 * Builds a 24-byte request that removes events on a channel between two instants. The first 4
 * bytes hold the channel from ByteUtils.toBytes32, byte 4 the camera id and byte 5 the device id,
 * and bytes 6-7 stay zero. The start date fills bytes 8-15 and the end date bytes 16-23, each in
 * PacketDate's layout. Both instants are broken into fields in GMT, so the bytes do not depend on
 * the device's time zone.
 */
package app.packet;

import app.camera.protocol.ByteUtils;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class RemoveEventListPacket {

    public static byte[] build(int channel, long from, long to, byte cameraId, byte deviceId) {
        // Each bound gets its own GMT calendar because both dates are needed at once to print and
        // encode them.
        Calendar calFrom = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        Calendar calTo = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calFrom.setTimeInMillis(from);
        calTo.setTimeInMillis(to);
        System.out.println("RemoveEventListReq "+channel+" from "+calFrom.get(Calendar.YEAR)+"/"+(calFrom.get(Calendar.MONTH)+1)+"/"+calFrom.get(Calendar.DAY_OF_MONTH)+" "+calFrom.get(Calendar.HOUR_OF_DAY)+":"+calFrom.get(Calendar.MINUTE)+":"+calFrom.get(Calendar.SECOND));
        System.out.println("       to   "+calTo.get(Calendar.YEAR)+"/"+(calTo.get(Calendar.MONTH)+1)+"/"+calTo.get(Calendar.DAY_OF_MONTH)+" "+calTo.get(Calendar.HOUR_OF_DAY)+":"+calTo.get(Calendar.MINUTE)+":"+calTo.get(Calendar.SECOND));
        byte[] buffer = new byte[24];
        Arrays.fill(buffer, (byte)0x00);
        System.arraycopy(ByteUtils.toBytes32(channel), 0, buffer, 0, 4);
        buffer[4] = cameraId;
        buffer[5] = deviceId;
        // Calendar months are 0-based and the packet's are 1-based, hence +1. The weekday is
        // Calendar's 1 for Sunday to 7 for Saturday. For example, from = 0 encodes 1970, month 1,
        // day 1, weekday 5 (Thursday), time 0:0:0.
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
