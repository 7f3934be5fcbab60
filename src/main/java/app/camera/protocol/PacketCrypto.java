package app.camera.protocol;

import com.decoder.util.AESCodec;

/**
 * Session encryption of the packets that follow the login, in place, with AES-128 and the
 * session key the camera gave at login (the first 16 bytes of the camera's key buffer). Media
 * frames (types 2 and 3) and data chunks (type 5) have only their 16-byte header encrypted; any
 * other packet has every whole 16-byte block encrypted, a shorter tail stays clear. The login
 * packets (type 1) are not encrypted.
 */
public class PacketCrypto {

    public static int decryptPacket(byte[] key, int packetType, byte[] buffer, int len) {
        return crypt(false, key, packetType, buffer, len);
    }

    public static int encryptPacket(byte[] key, int packetType, byte[] buffer, int len) {
        return crypt(true, key, packetType, buffer, len);
    }

    /**
     * Returns 0, or -1 for a packet shorter than one block or a block the cipher refused.
     */
    private static int crypt(boolean encrypt, byte[] key, int packetType, byte[] buffer, int len) {
        if (packetType == 1) {
            return 0;
        }
        if (key == null || buffer == null || len < 16 || len > buffer.length) {
            return -1;
        }
        int end = (packetType == 2 || packetType == 3 || packetType == 5) ? 16 : len - len % 16;
        byte[] in = new byte[16];
        byte[] out = new byte[16];
        for (int off = 0; off < end; off += 16) {
            System.arraycopy(buffer, off, in, 0, 16);
            int result = encrypt
                    ? AESCodec.AES_Encrypt(128, in, 16, key, 16, out)
                    : AESCodec.AES_Decrypt(128, in, 16, key, 16, out);
            if (result <= 0) {
                return -1;
            }
            System.arraycopy(out, 0, buffer, off, 16);
        }
        return 0;
    }
}
