/*
 * Stand-in camera (see StandInCameraServer): one viewer's connection to a camera, speaking the
 * camera protocol as the app's readers expect it. Every packet is a 4-byte descriptor (body length
 * on 3 bytes little-endian, packet type), then the body; the P2P stand-in carries one packet per
 * message on a channel: 0 requests and replies, 1 the live stream, 3 and 4 playback streams, 2
 * the viewer's microphone.
 *
 * Login: the camera sends a challenge (type 1, major 1, 16 random bytes); the viewer answers it
 * encrypted with the password (type 1, code 2); the camera then sends its session key encrypted
 * with the password (major 3) or refuses (major 4) and hangs up. From then on requests and replies
 * (type 4, 16-byte header: code, payload length) are encrypted with the session key on every whole
 * 16-byte block, and stream frames (type 2 video, 3 audio) on their 16-byte header. AES-128 in ECB
 * mode; a password longer than 16 bytes is folded into 16 by exclusive or.
 *
 * Streams: H.264 video (jcodec encoder, 320x240, 5 frames a second, the picture follows where the
 * camera points; the header's high nibble of byte 2 tells whether an SD recording is being made),
 * IMA ADPCM audio (a 440 Hz tone, 40 ms a frame). The replies are made from the camera's state.
 */
package standin.camera;

import com.decoder.util.AESCodec;
import com.decoder.util.AdpcmCodec;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * start registers the session with its camera, sends the login challenge, then runs a daemon
 * reader thread and a 40 ms scheduled task side by side. The reader splits each channel message
 * into packets, passes channel 0 packets to onRequest and channel 2 type 3 packets to onTalk, and
 * the commands it handles set the video, audio, talk and playback state under this object's lock.
 * On each tick the scheduled task reads that state under the same lock, then sends tone audio when
 * audio is on and, on every fifth tick, a video frame, on channel 1 when live or on the playback's
 * channel. A played recording that has run its length ends with a code 8 reply. Until the session
 * key is set, only the login answer is acted on and no stream is sent; writes from both threads
 * are serialized on the output stream, and an I/O or runtime failure on either thread closes the
 * session.
 */
class CameraSession {

    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    /**
     * Records in one page of a search reply.
     */
    static final int PAGE_SIZE = 20;
    private static final int TICK_MS = 40;
    private static final int TICKS_PER_FRAME = 5;
    private static final int SAMPLES_PER_TICK = 8000 * TICK_MS / 1000;

    private final StandInCamera camera;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final ScheduledExecutorService streamer = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();

    private final byte[] challenge = new byte[16];
    private byte[] sessionKey;
    private volatile boolean closed = false;

    private boolean videoOn = false;
    private boolean audioOn = false;
    private boolean talkOn = false;
    private H264Encoder encoder;
    private final AdpcmCodec.Coder toneEncoder = new AdpcmCodec.Coder(0, 0);
    private final AdpcmCodec.Coder talkDecoder = new AdpcmCodec.Coder(0, 0);
    private double tonePhase = 0;
    private long tick = 0;

    /**
     * The recording being played, on channel 3 or 4; null while live.
     */
    private Playback playback;

    private static class Playback {
        int channel;
        long start;
        int seconds;
        long elapsedMs = 0;
        boolean playing = false;
        boolean showFirst = true;
    }

    CameraSession(StandInCamera camera, Socket socket, DataInputStream in, DataOutputStream out) {
        this.camera = camera;
        this.socket = socket;
        this.in = in;
        this.out = out;
    }

    void start() throws IOException {
        camera.addSession(this);
        random.nextBytes(challenge);
        sendLogin(1, challenge);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                receive();
            }
        }, "standin-camera-session");
        reader.setDaemon(true);
        reader.start();
        streamer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                stream();
            }
        }, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }

    void close() {
        closed = true;
        streamer.shutdownNow();
        camera.removeSession(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------------------------------
    // Receiving

    private void receive() {
        try {
            while (!closed) {
                int channel = in.readUnsignedByte();
                byte[] message = new byte[in.readInt()];
                in.readFully(message);
                for (int off = 0; off + 4 <= message.length; ) {
                    int length = (message[off] & 0xff) | (message[off + 1] & 0xff) << 8 | (message[off + 2] & 0xff) << 16;
                    int type = message[off + 3] & 0xff;
                    if (off + 4 + length > message.length) {
                        break;
                    }
                    byte[] body = Arrays.copyOfRange(message, off + 4, off + 4 + length);
                    if (channel == 0) {
                        onRequest(type, body);
                    } else if (channel == 2 && type == 3) {
                        onTalk(body);
                    }
                    off += 4 + length;
                }
            }
        } catch (IOException | RuntimeException e) {
            // connection closed
        }
        close();
    }

    private void onRequest(int type, byte[] body) throws IOException {
        if (body.length < 16) {
            return;
        }
        if (type == 1) {
            if (sessionKey == null && u16(body, 0) == 2 && u16(body, 2) >= 16) {
                onLoginAnswer(Arrays.copyOfRange(body, 16, 32));
            }
            return;
        }
        if (sessionKey == null) {
            return;
        }
        AESCodec.AES_Decrypt(128, body, body.length - body.length % 16, sessionKey, sessionKey.length, body);
        int code = u16(body, 0);
        int count = Math.min(u16(body, 2), body.length - 16);
        byte[] payload = Arrays.copyOfRange(body, 16, 16 + count);
        camera.logCommand(payload.length > 0 && code != 10 && code != 106 && code != 108
                ? code + ":" + payload[0] : String.valueOf(code));
        onCommand(code, payload);
    }

    private void onLoginAnswer(byte[] answer) throws IOException {
        byte[] password = camera.getPassword().getBytes(StandardCharsets.UTF_8);
        byte[] expected = challenge.clone();
        AESCodec.AES_Encrypt(128, expected, 16, password, password.length, expected);
        if (Arrays.equals(expected, answer)) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            byte[] sealed = key.clone();
            AESCodec.AES_Encrypt(128, sealed, 16, password, password.length, sealed);
            synchronized (this) {
                sessionKey = key;
            }
            sendLogin(3, sealed);
        } else {
            sendLogin(4, new byte[0]);
            close();
        }
    }

    private void onCommand(int code, byte[] payload) throws IOException {
        int arg = payload.length > 0 ? payload[0] & 0xff : 0;
        switch (code) {
            case 1:
                synchronized (this) {
                    videoOn = true;
                    encoder = null;
                }
                break;
            case 2:
                synchronized (this) {
                    videoOn = false;
                }
                break;
            case 3:
                synchronized (this) {
                    audioOn = true;
                }
                break;
            case 4:
                synchronized (this) {
                    audioOn = false;
                }
                break;
            case 5:
                sendReply(6, deviceInfo());
                break;
            case 7:
                if (u16(payload, 0) == 19) {
                    releaseStreams();
                }
                sendReply(8, Arrays.copyOf(payload, 12));
                break;
            case 10:
                sendReply(11, searchPage(payload));
                break;
            case 17:
                sendReply(18, new byte[]{(byte) (camera.hasFeature("PT") ? 1 : 0), 1, 0,
                        (byte) (camera.hasFeature("TALK") ? 1 : 0), 0, 0, 0, 0});
                break;
            case 19:
                synchronized (this) {
                    talkOn = true;
                    talkDecoder.reset(0, 0);
                }
                break;
            case 20:
                synchronized (this) {
                    talkOn = false;
                }
                break;
            case 21:
                sendReply(22, position(arg, camera.goToPreset(arg) ? 0 : 1));
                break;
            case 25:
                camera.step(arg);
                sendReply(26, position(arg, 0));
                break;
            case 27:
                sendReply(28, int32(camera.startRecording(), 4));
                break;
            case 49:
                sendReply(50, new byte[]{(byte) arg, (byte) playbackControl(arg, payload), 0, 0, 0, 0, 0, 0});
                break;
            case 106:
                camera.removeRecordings(date(payload, 8), date(payload, 16));
                sendReply(107, int32(0, 12));
                break;
            case 108:
                if (payload.length >= 16 && payload[4] == 1) {
                    camera.removeRecordingsFrom(date(payload, 8), u16(payload, 6));
                }
                sendReply(109, int32(0, 12));
                break;
            default:
                break;
        }
    }

    private void onTalk(byte[] body) {
        if (body.length < 16 || sessionKey == null) {
            return;
        }
        AESCodec.AES_Decrypt(128, body, 16, sessionKey, sessionKey.length, body);
        int size = Math.min(int32(body, 8), body.length - 16);
        if (u16(body, 0) != 0x0500 || size <= 0) {
            return;
        }
        byte[] pcm = new byte[size * 4];
        synchronized (this) {
            if (!talkOn) {
                return;
            }
            talkDecoder.decode(Arrays.copyOfRange(body, 16, 16 + size), size, pcm);
        }
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
        }
        camera.heard(peak);
    }

    // ---------------------------------------------------------------------------------------
    // Replies

    /**
     * Model name, firmware version, checksum of both, SD card size in MB at 40.
     */
    private byte[] deviceInfo() {
        byte[] info = new byte[56];
        byte[] model = camera.getModel().getBytes(StandardCharsets.US_ASCII);
        byte[] firmware = camera.getFirmware().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(model, 0, info, 0, Math.min(15, model.length));
        System.arraycopy(firmware, 0, info, 16, Math.min(15, firmware.length));
        CRC32 crc = new CRC32();
        crc.update(info, 0, 32);
        System.arraycopy(int32((int) crc.getValue(), 4), 0, info, 32, 4);
        System.arraycopy(int32(camera.getSdCardMegabytes(), 4), 0, info, 40, 4);
        return info;
    }

    /**
     * The newest PAGE_SIZE recordings between the request's dates: channel, matches, entries in
     * the page, 1 if it is the last page, then each start date.
     */
    private byte[] searchPage(byte[] request) {
        if (request.length < 24) {
            return int32(0, 12);
        }
        List<Long> found = camera.findRecordings(date(request, 8), date(request, 16));
        int count = Math.min(PAGE_SIZE, found.size());
        byte[] page = new byte[12 + 8 * count];
        System.arraycopy(request, 0, page, 0, 4);
        System.arraycopy(int32(found.size(), 4), 0, page, 4, 4);
        page[8] = (byte) count;
        page[9] = (byte) (found.size() <= PAGE_SIZE ? 1 : 0);
        for (int i = 0; i < count; i++) {
            System.arraycopy(encodeDate(found.get(i)), 0, page, 12 + 8 * i, 8);
        }
        return page;
    }

    private byte[] position(int request, int result) {
        int pan = camera.getPan();
        int tilt = camera.getTilt();
        return new byte[]{(byte) request, (byte) result, (byte) pan, (byte) (pan >> 8),
                (byte) tilt, (byte) (tilt >> 8), 0, 0};
    }

    /**
     * 0 or 16 opens the recording at the request's time on channel 3 or 4 (shown paused), 1 plays,
     * 2 pauses, 3 stops. Returns 0, or 1 when there is no such recording or nothing is open.
     */
    private synchronized int playbackControl(int action, byte[] payload) {
        if (action == 0 || action == 16) {
            Map.Entry<Long, Integer> recording = payload.length >= 16 ? camera.recordingAt(date(payload, 8)) : null;
            if (recording == null) {
                return 1;
            }
            playback = new Playback();
            playback.channel = action == 0 ? 3 : 4;
            playback.start = recording.getKey();
            playback.seconds = recording.getValue();
            camera.played(playback.start);
            encoder = null;
            return 0;
        }
        if (playback == null) {
            return 1;
        }
        if (action == 1 || action == 2) {
            playback.playing = action == 1;
        } else if (action == 3) {
            playback = null;
            encoder = null;
        }
        return 0;
    }

    private synchronized void releaseStreams() {
        videoOn = false;
        audioOn = false;
        playback = null;
    }

    // ---------------------------------------------------------------------------------------
    // Streams

    private void stream() {
        try {
            int channel;
            boolean video;
            boolean audio;
            boolean recordEnded = false;
            synchronized (this) {
                if (sessionKey == null) {
                    return;
                }
                tick++;
                boolean frameTick = tick % TICKS_PER_FRAME == 0;
                if (playback != null) {
                    channel = playback.channel;
                    video = frameTick && (playback.playing || playback.showFirst);
                    if (video && playback.playing) {
                        playback.elapsedMs += TICK_MS * TICKS_PER_FRAME;
                        recordEnded = playback.elapsedMs >= playback.seconds * 1000L;
                    }
                    audio = audioOn && playback.playing;
                } else {
                    channel = 1;
                    video = frameTick && videoOn;
                    audio = audioOn;
                }
            }
            if (audio) {
                sendAudio(channel);
            }
            if (video) {
                sendVideo(channel);
            }
            if (recordEnded) {
                releaseStreams();
                sendReply(8, int32(19, 12));
            }
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    private void sendVideo(int channel) throws IOException {
        Picture picture = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        boolean recording = camera.isRecording();
        H264Encoder streamEncoder;
        synchronized (this) {
            paint(picture);
            if (encoder == null) {
                // A new encoder starts with a key frame, which a viewer needs to start decoding.
                encoder = H264Encoder.createH264Encoder();
                encoder.setKeyInterval(25);
            }
            streamEncoder = encoder;
            if (playback != null) {
                playback.showFirst = false;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(streamEncoder.estimateBufferSize(picture));
        VideoEncoder.EncodedFrame frame = streamEncoder.encodeFrame(picture, buffer);
        ByteBuffer data = frame.getData();
        byte[] body = new byte[16 + data.remaining()];
        body[0] = 0x03;
        body[2] = (byte) ((recording ? 0x10 : 0) | 1);
        body[3] = (byte) (frame.isKeyFrame() ? 0 : 1);
        System.arraycopy(int32(data.remaining(), 4), 0, body, 8, 4);
        data.get(body, 16, data.remaining());
        sendStream(channel, 2, body);
    }

    /**
     * A chequered scene that slides as the camera pans and tilts, with a bar sweeping across once
     * a second to show time passing; a played recording is tinted blue and its bar shows its own
     * clock.
     */
    private void paint(Picture picture) {
        byte[] y = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        int offsetX = camera.getPan() * 4;
        int offsetY = -camera.getTilt() * 4;
        long clock = playback != null ? playback.start + playback.elapsedMs : System.currentTimeMillis();
        int bar = (int) (clock % 1000 * WIDTH / 1000);
        for (int row = 0; row < HEIGHT; row++) {
            for (int col = 0; col < WIDTH; col++) {
                boolean light = (Math.floorDiv(col + offsetX, 40) + Math.floorDiv(row + offsetY, 40)) % 2 == 0;
                int luma = Math.abs(col - bar) < 4 ? 235 : (light ? 180 : 60);
                y[row * WIDTH + col] = (byte) (luma - 128);
            }
        }
        Arrays.fill(u, (byte) (playback != null ? 170 - 128 : 0));
        Arrays.fill(v, (byte) 0);
    }

    private void sendAudio(int channel) throws IOException {
        byte[] pcm = new byte[SAMPLES_PER_TICK * 2];
        for (int i = 0; i < SAMPLES_PER_TICK; i++) {
            short sample = (short) (3000 * Math.sin(tonePhase));
            tonePhase = (tonePhase + 2 * Math.PI * 440 / 8000) % (2 * Math.PI);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        byte[] adpcm = new byte[SAMPLES_PER_TICK / 2];
        byte[] body = new byte[16 + adpcm.length];
        body[0] = 0x00;
        body[1] = 0x05;
        body[2] = 1;
        body[5] = (byte) toneEncoder.getIndex();
        body[6] = (byte) toneEncoder.getPredictor();
        body[7] = (byte) (toneEncoder.getPredictor() >> 8);
        int size = toneEncoder.encode(pcm, pcm.length, adpcm);
        System.arraycopy(int32(size, 4), 0, body, 8, 4);
        System.arraycopy(adpcm, 0, body, 16, size);
        sendStream(channel, 3, body);
    }

    // ---------------------------------------------------------------------------------------
    // Writing

    /**
     * Login packet: major, minor (the data length), 12 zero bytes, data. Sent in clear.
     */
    private void sendLogin(int major, byte[] data) throws IOException {
        byte[] body = new byte[16 + data.length];
        body[0] = (byte) major;
        body[2] = (byte) data.length;
        System.arraycopy(data, 0, body, 16, data.length);
        write(0, 1, body);
    }

    /**
     * Reply: code, payload length, status 0, then the payload; encrypted on its whole blocks.
     */
    private void sendReply(int code, byte[] payload) throws IOException {
        byte[] body = new byte[16 + payload.length];
        body[0] = (byte) code;
        body[1] = (byte) (code >> 8);
        body[2] = (byte) payload.length;
        body[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, body, 16, payload.length);
        AESCodec.AES_Encrypt(128, body, body.length - body.length % 16, sessionKey, sessionKey.length, body);
        write(0, 4, body);
    }

    /**
     * Stream frame, its 16-byte header encrypted.
     */
    private void sendStream(int channel, int type, byte[] body) throws IOException {
        AESCodec.AES_Encrypt(128, body, 16, sessionKey, sessionKey.length, body);
        write(channel, type, body);
    }

    private void write(int channel, int type, byte[] body) throws IOException {
        if (closed) {
            return;
        }
        synchronized (out) {
            out.writeByte(channel);
            out.writeInt(4 + body.length);
            out.write(new byte[]{(byte) body.length, (byte) (body.length >> 8), (byte) (body.length >> 16), (byte) type});
            out.write(body);
            out.flush();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Bytes

    private static int u16(byte[] data, int off) {
        return off + 2 <= data.length ? (data[off] & 0xff) | (data[off + 1] & 0xff) << 8 : 0;
    }

    private static int int32(byte[] data, int off) {
        return (data[off] & 0xff) | (data[off + 1] & 0xff) << 8 | (data[off + 2] & 0xff) << 16 | (data[off + 3] & 0xff) << 24;
    }

    /**
     * value little-endian at the start of size bytes.
     */
    private static byte[] int32(int value, int size) {
        byte[] bytes = new byte[size];
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);
        return bytes;
    }

    /**
     * The 8-byte GMT date at off (year 16-bit, month 1-12, day, weekday, hour, minute, second).
     */
    private static long date(byte[] data, int off) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.clear();
        calendar.set(u16(data, off), data[off + 2] - 1, data[off + 3], data[off + 5], data[off + 6], data[off + 7]);
        return calendar.getTimeInMillis();
    }

    private static byte[] encodeDate(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.DAY_OF_WEEK),
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)};
    }
}
