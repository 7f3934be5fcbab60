/*
 * Runs ManagerCamera instances against a StandInCameraServer and checks the protocol's observable
 * rules: login, request echo, paged record lists, record lists per camera, video start before
 * connection, loss of connection, and how the sound, receive and decode threads end. Before each
 * test the server starts with one camera, and PPPP_APIs is pointed at it through a system property
 * before the SDK is initialized. Two listeners also register on the shared FrameDispatcher and
 * record, for the camera under test only, the last value of each image event and the last payload
 * of each reply type. Tests poll those maps through AppDriver.waitFor, which fails after 30
 * seconds.
 */
package com.api.apiCamera.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.camera.listener.DataListener;
import app.camera.listener.FrameDispatcher;
import app.camera.listener.ImageListener;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.CameraStore;
import app.camera.protocol.ChunkParser;
import app.camera.protocol.DataBlock;
import app.camera.protocol.SdkLifecycle;
import app.camera.sdk.record.RecordItem;
import app.item.ItemParcel;
import app.time.Timestamp;

import com.api.apiCamera.thread.AudioPlayThread;
import com.api.apiCamera.thread.ThreadRecvAudioVideoData;
import com.api.apiCamera.thread.VideoDecodeThread;
import com.decoder.util.AdpcmCodec;
import com.p2p.pppp_api.PPPP_APIs;

import fr.lorvivik.homemotion.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.camera.StandInCamera;
import standin.camera.StandInCameraServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The camera protocol's rules, between a ManagerCamera and the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraProtocolTest {

    /**
     * The device id of the server's first camera, also used by the ManagerCameras that the tests
     * build for it.
     */
    private static final String DID = "CGSF-000001-ABCDE";

    private StandInCameraServer server;
    private StandInCamera device;
    /**
     * Set by connect or by a test directly; the listeners compare sources against it, and
     * stopCamera disconnects it when set.
     */
    private ManagerCamera camera;
    /**
     * Last value of each image event and last payload of each reply code, for the camera under test.
     */
    private final Map<Integer, Integer> events = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> replies = new ConcurrentHashMap<>();

    private final ImageListener eventListener = new ImageListener() {
        @Override
        public void onImageFrame(int event, ManagerCamera source, int a, int b) {
            // Keeps only the first int of each event, replacing any earlier value. The identity
            // check drops events from other ManagerCamera instances, such as the second camera in
            // the two-camera test.
            if (source == camera) events.put(event, a);
        }

        @Override
        public void onVideoFrame(int event, ManagerCamera source, int a, int b) {
        }

        @Override
        public void onBitmap(Bitmap bitmap, ManagerCamera source) {
        }
    };

    private final DataListener replyListener = new DataListener() {
        @Override
        public void onDataReceived(int type, ManagerCamera source, byte[] data) {
            // Null payloads are skipped, so a key's presence always means a payload is stored.
            if (source == camera && data != null) replies.put(type, data);
        }
    };

    @Before
    public void startCamera() throws IOException {
        server = new StandInCameraServer(0);
        // One camera with password "secret", registered before start; tests add recordings to it
        // through device.
        device = server.addCamera(new StandInCamera(DID, "secret", "IPCAM-PT-TALK", 1024));
        server.start();
        // Points PPPP_APIs.SERVER_PROPERTY at the server before SdkLifecycle.init and before any
        // camera of the test is built.
        System.setProperty(PPPP_APIs.SERVER_PROPERTY, server.getAddress());
        SdkLifecycle.init();
        FrameDispatcher.getInstance().addFrameListener(eventListener);
        FrameDispatcher.getInstance().addDataListener(replyListener);
    }

    @After
    public void stopCamera() {
        FrameDispatcher.getInstance().removeFrameListener(eventListener);
        // Only tests that built a camera have one to disconnect; the server stops last, after the
        // camera.
        if (camera != null) {
            camera.disconnect(true);
        }
        server.stop();
    }

    private void connect(String password) {
        camera = new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, password, null));
        // Callers follow this with waitFor on an event rather than asserting at once.
        camera.connectAfterDelay();
    }

    /**
     * Sends a raw request and returns the payload of its reply, whose type is the request code
     * plus one: request(7, ...) waits for reply 8, and request(10, ...) waits for reply 11.
     */
    private byte[] request(int code, byte[] payload) {
        // Removing the old reply first keeps a payload left by an earlier request of the same code
        // from ending the wait at once.
        replies.remove(code + 1);
        CameraCommands.sendRaw(camera, code, payload, payload.length);
        // Fails with AssertionError("timed out") if no reply arrives within 30 seconds.
        AppDriver.waitFor(() -> replies.containsKey(code + 1));
        return replies.get(code + 1);
    }

    @Test
    public void theRightPasswordLogsInAndGetsTheDeviceInfo() {
        connect("secret");
        // Both event 5007 and reply type 6 must arrive before the camera's state is read.
        AppDriver.waitFor(() -> events.containsKey(5007) && replies.containsKey(6));
        assertTrue(camera.isOnline());
        assertEquals("IPCAM-PT-TALK", camera.getDeviceUid());
        assertTrue(camera.hasRecordFile());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        connect("secreT");
        // Only event 5004 is awaited; the assertions then require the camera to be offline and
        // event 5007 never seen.
        AppDriver.waitFor(() -> events.containsKey(5004));
        assertFalse(camera.isOnline());
        assertFalse(events.containsKey(5007));
    }

    @Test
    public void aRequestHeaderAndPayloadComeBackIntact() {
        connect("secret");
        AppDriver.waitFor(() -> events.containsKey(5007));
        byte[] payload = {0x34, 0x12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // The reply to request 7 must equal the sent bytes exactly, length included.
        assertArrayEquals(payload, request(7, payload));
    }

    @Test
    public void theRecordListComesInPagesUntilTheLastPageFlag() {
        // Rounds now down to a whole second, so 1234567 becomes 1234000 and every recording start
        // below is a whole second too.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 1; i <= 25; i++) {
            // Recording i starts i hours before now, so the 25 starts run from newest to oldest in
            // steps of 3600000 ms.
            device.addRecording(now - i * 3600000L, 60);
        }
        connect("secret");
        AppDriver.waitFor(() -> events.containsKey(5007));

        byte[] first = request(10, ChunkParser.buildRequest(0, 0, now));
        List<RecordItem> records = new ArrayList<>(ChunkParser.parseChunkList(first, camera));
        // The 25 recordings give a full first page of 20 with byte 9 at 0; the next request starts
        // at the last record's time, and byte 9 of its reply must be 1.
        assertEquals(20, records.size());
        assertEquals(0, first[9]);

        byte[] last = request(10, ChunkParser.buildRequest(0, 0, records.get(records.size() - 1).millis));
        records.addAll(ChunkParser.parseChunkList(last, camera));
        assertEquals(1, last[9]);

        List<Long> starts = new ArrayList<>();
        for (RecordItem record : records) {
            starts.add(record.millis);
        }
        // Passes only if the two pages together hold each recording once, in the order
        // getRecordings returns them, so the second page must not repeat the twentieth record.
        assertEquals(device.getRecordings(), starts);
    }

    /**
     * Ends the camera service that an earlier test of the run may have left, so the next one reads
     * this test's cameras.
     */
    private static void endCameraService() {
        // Ends the service only when one exists; getInstance(null) is used here because the
        // service is already built.
        if (CameraService.isInitialized()) {
            CameraService.getInstance(null).onEvent();
        }
    }

    @Test
    public void aRecordListLoadsOnceItsCameraHasConnected() {
        // Ends any leftover service so that CameraService reads the camera stored just below.
        endCameraService();
        long now = System.currentTimeMillis() / 1000 * 1000;
        device.addRecording(now - 3600000L, 60);
        Context context = RuntimeEnvironment.getApplication();
        // Stored before CameraService.getCamera runs, which the test expects to return this camera
        // for channel 0.
        CameraStore.updateCamera(context, new ItemParcel(DID, "secret", "Salon"));
        List<Long> loaded = new CopyOnWriteArrayList<>();
        CameraRecordList list = null;
        try {
            camera = CameraService.getCamera(context, 0);
            // No connectAfterDelay is called in this test; the list must still deliver its records
            // once the camera connects.
            list = new CameraRecordList(context, 0, records -> {
                for (Timestamp record : records) loaded.add(record.millis);
            });
            // The CopyOnWriteArrayList lets the callback add entries while waitFor reads the list.
            AppDriver.waitFor(() -> !loaded.isEmpty());
            assertEquals(device.getRecordings(), loaded);
        } finally {
            // The service ends even when the assertion fails, so the next test starts without it.
            if (list != null) list.release();
            CameraService.getInstance(null).onEvent();
        }
    }

    @Test
    public void aCamerasRecordListLeavesOutTheRecordingsOfAnother() {
        endCameraService();
        long now = System.currentTimeMillis() / 1000 * 1000;
        device.addRecording(now - 3600000L, 60);
        // A second camera on the same server, with two recordings of its own, both older than
        // device's one.
        StandInCamera other = server.addCamera(new StandInCamera("CGSF-000002-ABCDE", "secret", "IPCAM-PT-TALK", 1024));
        other.addRecording(now - 7200000L, 60);
        other.addRecording(now - 10800000L, 60);
        Context context = RuntimeEnvironment.getApplication();
        CameraStore.updateCamera(context, new ItemParcel(DID, "secret", "Salon"));
        CameraStore.updateCamera(context, new ItemParcel(other.getDid(), "secret", "Garage"));
        Map<ManagerCamera, Boolean> informed = new ConcurrentHashMap<>();
        // Counts each ManagerCamera that received a reply of type 6; unlike replyListener, this
        // listener is not filtered by camera.
        DataListener infoListener = (type, source, data) -> {
            if (type == 6) informed.put(source, true);
        };
        FrameDispatcher.getInstance().addDataListener(infoListener);
        Map<Integer, List<Long>> loaded = new ConcurrentHashMap<>();
        List<CameraRecordList> lists = new ArrayList<>();
        try {
            camera = CameraService.getCamera(context, 0);
            camera.connectAfterDelay();
            CameraService.getCamera(context, 1).connectAfterDelay();
            // Both cameras must have their type-6 reply before any record list is built.
            AppDriver.waitFor(() -> informed.size() == 2);
            // Lists are built one at a time, each waiting for its own load before the next is
            // created.
            for (int channel = 0; channel < 2; channel++) {
                // A copy of channel for the lambda, which needs an effectively final variable.
                final int index = channel;
                lists.add(new CameraRecordList(context, channel, records -> {
                    List<Long> starts = new ArrayList<>();
                    for (Timestamp record : records) starts.add(record.millis);
                    loaded.put(index, starts);
                }));
                AppDriver.waitFor(() -> loaded.containsKey(index));
            }
            // The first list handles each reply before the second one, so it has seen the other
            // camera's list by now.
            assertEquals(other.getRecordings(), loaded.get(1));
            // Channel 0 must hold only device's recording and neither of other's two.
            assertEquals(device.getRecordings(), loaded.get(0));
        } finally {
            // Each list is released and the extra listener removed even on failure, and then the
            // service ends.
            for (CameraRecordList list : lists) list.release();
            FrameDispatcher.getInstance().removeDataListener(infoListener);
            CameraService.getInstance(null).onEvent();
        }
    }

    @Test
    public void aReleasedCameraServiceLeavesNoListenerBehind() {
        endCameraService();
        // Keeps only a weak reference to the pool, so after onEvent the wait ends only when GC can
        // collect it, that is, when nothing the service left behind still reaches it.
        WeakReference<CameraManager> pool = new WeakReference<>(CameraService.getInstance(RuntimeEnvironment.getApplication()).cameraPool);
        CameraService.getInstance(null).onEvent();
        AppDriver.waitFor(() -> {
            // gc is only a request, so it is repeated on each pass until the reference clears or
            // the wait times out.
            System.gc();
            return pool.get() == null;
        });
    }

    @Test
    public void aVideoStartWaitsForTheCameraToConnect() {
        camera = new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, "secret", null));
        // The camera gets its connection a second after the video start.
        camera.delaySeconds = 1;
        camera.connectAfterDelay();
        // startVideo is called while the connection is still a second away; the device must still
        // receive the "1:0" command, and event 5005 must not have been seen by then.
        camera.startVideo(1, 0, 0L);
        AppDriver.waitFor(() -> device.getCommands().contains("1:0"));
        assertFalse(events.containsKey(5005));
    }

    private static DataBlock endMarker() throws ReflectiveOperationException {
        // Reads the thread class's private static end marker by reflection, so the queues hold the
        // same object that the class holds.
        Field marker = ThreadRecvAudioVideoData.class.getDeclaredField("endMarker");
        marker.setAccessible(true);
        return (DataBlock) marker.get(null);
    }

    /**
     * An ADPCM sound frame of blocks 160-byte blocks (a 440 Hz tone), header predictor and index 0.
     */
    private static byte[] soundFrame(int blocks) {
        // blocks * 640 PCM bytes make blocks * 320 16-bit samples, and ADPCM packs two samples per
        // byte, giving 160 bytes per block. For 4 blocks this means 2560 PCM bytes, 1280 samples,
        // 640 ADPCM bytes and a 656-byte frame.
        byte[] pcm = new byte[blocks * 640];
        for (int i = 0; i < pcm.length / 2; i++) {
            // A 440 Hz tone at 8000 samples per second with amplitude 3000, stored little-endian:
            // low byte first, then high.
            short sample = (short) (3000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        // 16 header bytes come before the ADPCM data, which is copied in at offset 16.
        byte[] frame = new byte[16 + blocks * 160];
        frame[1] = 0x05;
        byte[] adpcm = new byte[blocks * 160];
        new AdpcmCodec.Coder(0, 0).encode(pcm, pcm.length, adpcm);
        System.arraycopy(adpcm, 0, frame, 16, adpcm.length);
        return frame;
    }

    @Test
    public void theSoundThreadPlaysEveryAdpcmBlockThenReleasesItsTrack() throws Exception {
        byte[] frame = soundFrame(4);
        byte[] expected = new byte[4 * 640];
        // The expected output decodes the encoded bytes with a fresh coder instead of using the
        // original PCM, since ADPCM does not reproduce its input exactly.
        new AdpcmCodec.Coder(0, 0).decode(Arrays.copyOfRange(frame, 16, frame.length), 4 * 160, expected);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            // The writes here and the later read both lock on played.
            synchronized (played) {
                played.write(data, 0, data.length);
            }
            tracks.add(track);
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            camera = new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, "secret", null));
            BlockingQueue<DataBlock> queue = new LinkedBlockingQueue<>();
            queue.add(new DataBlock(frame, frame.length));
            // The end marker follows the one frame; the test requires the thread to have ended
            // within the 10 s join.
            queue.add(endMarker());
            AudioPlayThread sound = new AudioPlayThread(camera, queue);
            sound.start();
            sound.join(10000);
            assertFalse(sound.isAlive());
            synchronized (played) {
                assertArrayEquals(expected, played.toByteArray());
            }
            // A released AudioTrack reports STATE_UNINITIALIZED, so this checks that the first
            // track was released.
            assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    @Test
    public void theSoundThreadLivesThroughAFailedTrackAndEndsWithItsCamera() throws Exception {
        // Saved so the finally block can restore the real minimum for later tests.
        int minBuffer = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // With ERROR_BAD_VALUE as the minimum buffer size, the track cannot be set up; the thread
        // must still end without an uncaught exception.
        ShadowAudioTrack.setMinBufferSize(AudioTrack.ERROR_BAD_VALUE);
        try {
            camera = new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, "secret", null));
            BlockingQueue<DataBlock> queue = new LinkedBlockingQueue<>();
            byte[] frame = soundFrame(1);
            queue.add(new DataBlock(frame, frame.length));
            queue.add(endMarker());
            List<Throwable> failures = new CopyOnWriteArrayList<>();
            AudioPlayThread sound = new AudioPlayThread(camera, queue);
            sound.setUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
            sound.start();
            sound.join(10000);
            // Comparing against an empty list shows any caught throwable in the failure message.
            assertEquals(new ArrayList<Throwable>(), failures);
        } finally {
            ShadowAudioTrack.setMinBufferSize(minBuffer);
        }

        // The test keeps no reference to this camera and queues nothing, so the wait below ends
        // only if the thread stops without an end marker, while GC runs on each pass.
        AudioPlayThread orphan = new AudioPlayThread(new ManagerCamera(RuntimeEnvironment.getApplication(),
                new ItemParcel(DID, "secret", null)), new LinkedBlockingQueue<>());
        orphan.start();
        AppDriver.waitFor(() -> {
            System.gc();
            return !orphan.isAlive();
        });
    }

    @Test
    public void aReceiverWhoseCameraIsGoneEndsQuietly() throws Exception {
        WeakReference<ManagerCamera> gone = new WeakReference<>(
                new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, "secret", null)));
        // The receiver is built before the camera is collected, so the wait can only end if the
        // receiver does not keep the camera strongly reachable.
        ThreadRecvAudioVideoData receiver = new ThreadRecvAudioVideoData(gone.get());
        AppDriver.waitFor(() -> {
            System.gc();
            return gone.get() == null;
        });
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        receiver.setUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        // Started only after the camera is gone, the receiver must end within 10 s without an
        // uncaught exception.
        receiver.start();
        receiver.join(10000);
        assertEquals(new ArrayList<Throwable>(), failures);
    }

    @Test
    public void aBackedUpVideoQueueGoesOnFromItsLastKeyFrame() throws Exception {
        camera = new ManagerCamera(RuntimeEnvironment.getApplication(), new ItemParcel(DID, "secret", null));
        BlockingQueue<DataBlock> queue = new LinkedBlockingQueue<>();
        // Frame kinds as the camera marks them: 0 for a key frame, 1 for the others.
        int[] kinds = {1, 1, 0, 1, 1};
        List<DataBlock> frames = new ArrayList<>();
        // Each 32-byte frame carries its kind at byte 3.
        for (int i = 0; i < kinds.length; i++) {
            byte[] frame = new byte[32];
            frame[0] = 0x03;
            frame[3] = (byte) kinds[i];
            frames.add(new DataBlock(frame, frame.length));
        }
        queue.addAll(frames);
        queue.add(endMarker());
        // trimQueue runs on the test thread, without the decode thread being started.
        new VideoDecodeThread(camera, queue).trimQueue();
        // Frames 0 and 1 come before the key frame at index 2 and are dropped; the key frame, the
        // two frames after it and the end marker stay, in order.
        List<DataBlock> left = new ArrayList<>(frames.subList(2, 5));
        left.add(endMarker());
        assertEquals(left, new ArrayList<>(queue));
    }

    @Test
    public void aLostConnectionIsReported() {
        connect("secret");
        AppDriver.waitFor(() -> events.containsKey(5007));
        // Dropping the server's sessions must lead to event 5006, and to getState returning 5006.
        device.dropSessions();
        AppDriver.waitFor(() -> events.containsKey(5006));
        assertEquals(5006, camera.getState());
    }
}
