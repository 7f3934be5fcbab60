/*
 * Stand-in for the camera vendor's native AES codec (not served by any registry): AES-128 in ECB
 * mode on whole 16-byte blocks, done with the JDK's cipher. A key of any length is folded into 16
 * bytes, byte i going into byte i % 16 by exclusive or, so every byte of a camera password counts.
 */
package com.decoder.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCodec {

    public static int AES_Encrypt(int bits, byte[] in, int inLen, byte[] key, int keyLen, byte[] out) {
        return crypt(Cipher.ENCRYPT_MODE, bits, in, inLen, key, keyLen, out);
    }

    public static int AES_Decrypt(int bits, byte[] in, int inLen, byte[] key, int keyLen, byte[] out) {
        return crypt(Cipher.DECRYPT_MODE, bits, in, inLen, key, keyLen, out);
    }

    /**
     * The 16-byte key made of the first keyLen bytes of key.
     */
    private static byte[] foldKey(byte[] key, int keyLen) {
        byte[] folded = new byte[16];
        for (int i = 0; i < keyLen; i++) {
            folded[i % 16] ^= key[i];
        }
        return folded;
    }

    /**
     * Returns the number of bytes written to out, or -1 for a key size other than 128 bits, a
     * length that is not a positive multiple of 16, or a cipher failure.
     */
    private static int crypt(int mode, int bits, byte[] in, int inLen, byte[] key, int keyLen, byte[] out) {
        if (bits != 128 || inLen <= 0 || inLen % 16 != 0 || key == null || keyLen > key.length
                || in.length < inLen || out.length < inLen) {
            return -1;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(foldKey(key, keyLen), "AES"));
            return cipher.doFinal(in, 0, inLen, out, 0);
        } catch (Exception e) {
            return -1;
        }
    }
}
