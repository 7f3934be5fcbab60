package app.camera.protocol;

import app.camera.sdk.record.RecordItem;
import app.packet.PacketDate;
import app.packet.SearchPacket;

import com.api.apiCamera.manager.ManagerCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Record search (request 10) and its answer (reply 11), one page at a time. The reply payload is a
 * 12-byte header (channel int32 at 0, number of matching records int32 at 4, number of entries in
 * this page at 8, 1 at 9 on the last page) followed by one 8-byte GMT date (PacketDate) per
 * record, newest first.
 */
public class ChunkParser {

    private static final int HEADER_SIZE = 12;
    private static final int ENTRY_SIZE = 8;

    /**
     * Asks for the records of the channel that start at or after from and before to.
     */
    public static byte[] buildRequest(int channel, long from, long to) {
        return SearchPacket.build(channel, from, to, (byte) 0, (byte) 0);
    }

    /**
     * Null for a payload shorter than its header; otherwise the page's records, as many as both
     * the entry count and the payload hold.
     */
    public static List<RecordItem> parseChunkList(byte[] data, ManagerCamera camera) {
        if (data == null || data.length < HEADER_SIZE) {
            return null;
        }
        int count = Math.min(data[8] & 0xff, (data.length - HEADER_SIZE) / ENTRY_SIZE);
        List<RecordItem> records = new ArrayList<>(count);
        byte[] entry = new byte[ENTRY_SIZE];
        for (int i = 0; i < count; i++) {
            System.arraycopy(data, HEADER_SIZE + i * ENTRY_SIZE, entry, 0, ENTRY_SIZE);
            records.add(new RecordItem(new PacketDate(entry).toMillis(true) / 1000 * 1000));
        }
        return records;
    }
}
