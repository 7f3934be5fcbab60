package app.camera.protocol;

import app.packet.PacketDate;

import com.api.apiCamera.manager.ManagerCamera;
import com.decoder.util.AdpcmCodec;
import com.p2p.pppp_api.PPPP_APIs;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Writes requests to a camera, the mirror of what ThreadRecvIOCtrl reads: a 4-byte descriptor
 * (body length on 3 bytes little-endian, then the packet type), then a 16-byte header (request
 * code u16, payload length u16, protocol version u8, 11 zero bytes), then the payload. Every packet
 * but the login ones (type 1) is encrypted with the session key. IO requests go on channel 0 and
 * the camera answers most of them with the code plus one.
 *
 * Requests: 1/2 video on/off, 3/4 audio on/off, 5 device info (6), 7 setting (8, echoed), 10 record
 * search (11), 17 control after login (18, capabilities), 19/20 talk on/off, 21 go to a preset
 * position (22), 25 pan or tilt one step (26), 27 start an SD recording (28), 49 playback control
 * (50), 106 remove an event range (107), 108 remove records (109). Talk audio goes as audio frames
 * on channel 2.
 *
 * Every method returns the number of bytes written, or a negative P2P error (-5000 without a
 * connection).
 */
public class CameraCommands {

    private static final int TYPE_LOGIN = 1;
    private static final int TYPE_AUDIO = 3;
    private static final int TYPE_IO = 4;

    /**
     * The value ManagerCamera also returns when it has no connection.
     */
    private static final int NO_CONNECTION = -5000;

    public static int sendCommand(ManagerCamera camera, int code, byte[] payload, int len) {
        return sendPacket(camera, code, payload, len, TYPE_IO);
    }

    /**
     * Same packet as sendCommand, for requests whose payload is already laid out (searches and
     * removals).
     */
    public static int sendRaw(ManagerCamera camera, int code, byte[] payload, int len) {
        return sendPacket(camera, code, payload, len, TYPE_IO);
    }

    /**
     * Sends len bytes of payload under the given request code and packet type on channel 0.
     */
    public static int sendPacket(ManagerCamera camera, int code, byte[] payload, int len, int type) {
        if (camera == null || camera.getConnectHandle() < 0) {
            return NO_CONNECTION;
        }
        byte[] packet = new byte[4 + 16 + len];
        writeDescriptor(packet, 16 + len, type);
        packet[4] = (byte) code;
        packet[5] = (byte) (code >> 8);
        packet[6] = (byte) len;
        packet[7] = (byte) (len >> 8);
        packet[8] = camera.getProtocolVersion();
        System.arraycopy(payload, 0, packet, 20, len);
        return write(camera, 0, packet, type);
    }

    /**
     * Setting value (19: the viewer released the stream), echoed by the camera in reply 8.
     */
    public static int sendSetting(ManagerCamera camera, int value) {
        byte[] payload = new byte[12];
        payload[0] = (byte) value;
        payload[1] = (byte) (value >> 8);
        return sendCommand(camera, 7, payload, payload.length);
    }

    /**
     * Playback of the SD recording at the camera's start time: 0 opens it on channel 3, 16 on
     * channel 4, 1 plays, 2 pauses, 3 stops. Payload: action, 7 zero bytes, start time (GMT date).
     */
    public static int sendPlaybackControl(ManagerCamera camera, int action) {
        byte[] payload = new byte[16];
        payload[0] = (byte) action;
        System.arraycopy(encodeDate(camera == null ? 0 : camera.getStartTime()), 0, payload, 8, 8);
        return sendCommand(camera, 49, payload, payload.length);
    }

    /**
     * Sent once logged in; the camera answers with its capabilities (reply 18).
     */
    public static int sendDualControl(ManagerCamera camera, boolean enable, byte first, byte second) {
        byte[] payload = new byte[8];
        payload[0] = (byte) (enable ? 1 : 0);
        payload[1] = first;
        payload[2] = second;
        return sendCommand(camera, 17, payload, payload.length);
    }

    /**
     * Moves the camera to preset position 0, 1 or 2.
     */
    public static int sendGoToPreset(ManagerCamera camera, int preset) {
        byte[] payload = new byte[8];
        payload[0] = (byte) preset;
        return sendCommand(camera, 21, payload, payload.length);
    }

    /**
     * Turns the camera one step: 1 up, 2 down, 3 left, 4 right.
     */
    public static int sendMoveStep(ManagerCamera camera, int direction) {
        byte[] payload = new byte[8];
        payload[0] = (byte) direction;
        return sendCommand(camera, 25, payload, payload.length);
    }

    /**
     * Starts a recording on the camera's SD card.
     */
    public static int sendStartRecording(ManagerCamera camera) {
        return sendCommand(camera, 27, new byte[8], 8);
    }

    /**
     * Sends len bytes of 8 kHz 16-bit microphone sound as one ADPCM audio frame (4 bits a sample)
     * of stream number stream on the given channel. The encoder carries on from the previous frame;
     * the camera resets its decoder when talk starts, as AudioRecordThread resets the encoder.
     */
    public static int sendTalkAudio(ManagerCamera camera, byte[] pcm, int len, int stream, byte channel) {
        if (camera == null || camera.getConnectHandle() < 0) {
            return NO_CONNECTION;
        }
        byte[] adpcm = new byte[len / 4];
        int size = AdpcmCodec.encode(pcm, len, adpcm);
        byte[] packet = new byte[4 + 16 + size];
        writeDescriptor(packet, 16 + size, TYPE_AUDIO);
        packet[4] = 0x00;
        packet[5] = 0x05;
        packet[6] = (byte) (stream & 0x0f);
        packet[12] = (byte) size;
        packet[13] = (byte) (size >> 8);
        System.arraycopy(adpcm, 0, packet, 20, size);
        return write(camera, channel, packet, TYPE_AUDIO);
    }

    private static void writeDescriptor(byte[] packet, int bodyLength, int type) {
        packet[0] = (byte) bodyLength;
        packet[1] = (byte) (bodyLength >> 8);
        packet[2] = (byte) (bodyLength >> 16);
        packet[3] = (byte) type;
    }

    /**
     * Encrypts the body (after the descriptor) and writes the packet in one piece.
     */
    private static int write(ManagerCamera camera, int channel, byte[] packet, int type) {
        if (type != TYPE_LOGIN) {
            byte[] body = new byte[packet.length - 4];
            System.arraycopy(packet, 4, body, 0, body.length);
            if (PacketCrypto.encryptPacket(camera.getKeyBytes(), type, body, body.length) < 0) {
                return -1;
            }
            System.arraycopy(body, 0, packet, 4, body.length);
        }
        int handle = camera.getConnectHandle();
        if (handle < 0) {
            return NO_CONNECTION;
        }
        return PPPP_APIs.PPPP_Write(handle, (byte) channel, packet, packet.length);
    }

    /**
     * The GMT date fields of millis, as PacketDate lays them out.
     */
    public static byte[] encodeDate(long millis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(millis);
        return PacketDate.encode(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
    }
}
