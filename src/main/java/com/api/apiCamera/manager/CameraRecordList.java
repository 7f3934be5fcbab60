/*
 * Pages through a camera's recorded event list and reports it to a RecordListCallback. loadRecords
 * sends a command-10 list request for the channel's camera, and onDataReceived handles the replies
 * by type. Type 11 carries a chunk of records, and its byte 9 tells whether more pages follow.
 * Types 107 and 109 parse a PacketVersion and act only on version 0, either restarting the load or
 * requesting the next chunk. records accumulates across pages and each delivery hands the callback
 * a copy. The camera is looked up by channel through CameraService on every use, and the pool's
 * commandPending flag gates new requests.
 */
package com.api.apiCamera.manager;

import android.content.Context;

import app.camera.listener.DataListener;
import app.camera.listener.FrameDispatcher;
import app.camera.sdk.packet.ListRecordsPacket;
import app.packet.PacketVersion;
import app.packet.RemoveEventListPacket;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.ChunkParser;
import app.camera.sdk.record.RecordItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registers itself for data in the constructor and starts the first load there; release
 * unregisters it.
 */
public class CameraRecordList implements DataListener {
    private Context context;

    /**
     * A negative channel makes loadRecords a no-op; the constructor always overwrites this
     * default.
     */
    private int channel = -1;

    private List<RecordItem> records = new ArrayList<>();

    /**
     * moreRecords is refreshed by every type-11 reply. continuing is set when a 107 reply arrives
     * while more pages remain. requesting lets a type-6 event rerun the last load.
     */
    private boolean moreRecords = false;
    private boolean continuing = false;
    private boolean requesting = false;

    /**
     * While non-null, a type-11 reply sends a command-108 request for this record's time instead
     * of storing the chunk. A version-0 reply of type 109 clears it.
     */
    private RecordItem pendingRecord;

    private RecordListCallback listener;

    public CameraRecordList(Context context, int channel, RecordListCallback listener) {
        this.channel = channel;
        this.context = context.getApplicationContext();
        this.listener = listener;
        // Registered before the first request is sent, so its reply reaches onDataReceived.
        FrameDispatcher.getInstance().addDataListener(this);
        loadRecords();
    }

    public void release() {
        // Only unregisters; the records and flags are kept.
        FrameDispatcher.getInstance().removeDataListener(this);
    }

    @Override
    public void onDataReceived(int type, ManagerCamera mcamera, byte[] data) {
        // Only the data of this list's camera is handled.
        if (mcamera != CameraService.getCamera(context, channel)) {
            return;
        }
        switch (type) {
            // Reruns the load only if one was attempted. requesting is cleared after the call,
            // even though loadRecords has just set it to true.
            case 6:
                if (requesting) {
                    loadRecords();
                    requesting = false;
                }
                break;
            case 107:
                PacketVersion packet = new PacketVersion();
                packet.parse(data, 0);
                if (packet.getVersion() == 0) {
                    if (moreRecords) {
                        continuing = true;
                        // Requests a fresh chunk from the current time while continuing is set, so
                        // the next type-11 reply turns into a removal request.
                        byte[] request = ChunkParser.buildRequest(channel, 0,
                                Calendar.getInstance().getTimeInMillis());
                        CameraCommands.sendRaw(
                                CameraService.getCamera(context, channel),
                                10, request, 24);
                    } else {
                        // No further pages: the list is emptied and reloaded from scratch,
                        // starting at the current time because records is now empty.
                        continuing = false;
                        records.clear();
                        loadRecords();
                    }
                }
                break;
            case 109:
                PacketVersion result = new PacketVersion();
                result.parse(data, 0);
                if (result.getVersion() == 0) {
                    records.clear();
                    pendingRecord = null;
                    loadRecords();
                }
                break;
            case 11:
                // Read before parsing; the array must hold at least 10 bytes. A value of 1 marks
                // the last page, and any other value means more pages follow.
                byte mod = data[9];
                List<RecordItem> list = ChunkParser.parseChunkList(data,
                        CameraService.getCamera(context, channel));
                if (mod == 1) {
                    moreRecords = false;
                } else {
                    moreRecords = true;
                }
                // The branches are checked in order: continuing first, then pendingRecord, and the
                // chunk is stored only when neither applies. For example, with a first entry at
                // 1000 and a last entry at 5000, the removal range runs from 5000 to 1801000.
                if (continuing && list != null && list.size() > 0) {
                    // the range ends 30 minutes after the first entry
                    byte[] removeRequest = RemoveEventListPacket.build(
                            CameraService.getCamera(context, channel).sessionId,
                            list.get(list.size() - 1).millis,
                            1800000L + list.get(0).millis, (byte) 0, (byte) 1);
                    CameraCommands.sendRaw(
                            CameraService.getCamera(context, channel),
                            106,
                            removeRequest, 24);
                } else if (pendingRecord != null) {
                    byte[] recordRequest = ListRecordsPacket.build(
                            CameraService.getCamera(context, channel).sessionId,
                            pendingRecord.millis,
                            (byte) 1, 1);
                    CameraCommands.sendRaw(
                            CameraService.getCamera(context, channel),
                            108,
                            recordRequest, 16);
                } else if (list != null){
                    // Pages are appended in arrival order; the callback receives a new list, not
                    // records itself.
                    records.addAll(list);
                    listener.onRecordsLoaded(new ArrayList<>(records));
                }
                break;
        }

    }

    public boolean isMoreRecords() {
        return moreRecords;
    }

    /**
     * Skipped while the pool's commandPending is set or the channel is negative. The flag is set
     * here when a request goes out but not cleared in this class. With state 5007, paging
     * continues from the last record's time, or from now when the list is empty.
     */
    public void loadRecords() {
        if (!CameraService.getInstance(context).cameraPool.commandPending) {
            if (channel > -1) {
                requesting = true;
                // Any state other than 5007 only schedules a delayed reconnect. requesting stays
                // set, so a later type-6 event can retry the load.
                if (CameraService.getCamera(context, channel).getState() == 5007) {
                    CameraService.getInstance(context).cameraPool.commandPending = true;
                    long time;
                    if (records.isEmpty()) {
                        time = Calendar.getInstance().getTimeInMillis();
                    } else {
                        time = records.get(records.size() - 1).millis;
                    }
                    byte[] b = ChunkParser.buildRequest(channel, 0, time);
                    CameraCommands.sendRaw(
                            CameraService.getCamera(context, channel),
                            10, b, 24);
                } else {
                    CameraService.getCamera(context, channel).connectAfterDelay();
                }
            }
        }
    }

    public interface RecordListCallback {
        void onRecordsLoaded(ArrayList<app.time.Timestamp> recordList);
    }
}
