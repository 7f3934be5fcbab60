/*
 * Stand-in for the camera vendor's native ADPCM codec (not served by any registry): standard IMA
 * ADPCM, 4 bits a sample, two samples a byte (low nibble first), 16-bit little-endian PCM. The
 * static methods keep one decoder and one encoder, as the native codec does; Coder lets a second
 * party (the stand-in camera) keep its own state.
 */
package com.decoder.util;

public class AdpcmCodec {

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60,
            66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337,
            371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552,
            1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894,
            6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350,
            22385, 24623, 27086, 29794, 32767};

    /**
     * One ADPCM state: the predicted sample and the step index.
     */
    public static class Coder {
        private int predictor;
        private int index;

        public Coder(int predictor, int index) {
            reset(predictor, index);
        }

        public void reset(int predictor, int index) {
            this.predictor = Math.max(-32768, Math.min(32767, predictor));
            this.index = Math.max(0, Math.min(88, index));
        }

        public int getPredictor() {
            return predictor;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Decodes len bytes of in into 4 * len bytes of PCM in out; returns that size.
         */
        public int decode(byte[] in, int len, byte[] out) {
            int o = 0;
            for (int i = 0; i < len; i++) {
                o = putSample(out, o, step(in[i] & 0x0f));
                o = putSample(out, o, step((in[i] >> 4) & 0x0f));
            }
            return o;
        }

        /**
         * Encodes len bytes of PCM (len / 2 samples) into len / 4 bytes of out; returns that size.
         */
        public int encode(byte[] pcm, int len, byte[] out) {
            int samples = len / 2 / 2 * 2;
            for (int s = 0; s < samples; s += 2) {
                int low = nibble((short) ((pcm[2 * s] & 0xff) | pcm[2 * s + 1] << 8));
                int high = nibble((short) ((pcm[2 * s + 2] & 0xff) | pcm[2 * s + 3] << 8));
                out[s / 2] = (byte) (low | high << 4);
            }
            return samples / 2;
        }

        private int nibble(int sample) {
            int stepSize = STEP_TABLE[index];
            int diff = sample - predictor;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            if (diff >= stepSize) {
                code |= 4;
                diff -= stepSize;
            }
            if (diff >= stepSize >> 1) {
                code |= 2;
                diff -= stepSize >> 1;
            }
            if (diff >= stepSize >> 2) {
                code |= 1;
            }
            step(code);
            return code;
        }

        /**
         * Applies one code to the state and returns the new sample.
         */
        private int step(int code) {
            int stepSize = STEP_TABLE[index];
            int diff = stepSize >> 3;
            if ((code & 4) != 0) diff += stepSize;
            if ((code & 2) != 0) diff += stepSize >> 1;
            if ((code & 1) != 0) diff += stepSize >> 2;
            predictor += (code & 8) != 0 ? -diff : diff;
            predictor = Math.max(-32768, Math.min(32767, predictor));
            index = Math.max(0, Math.min(88, index + INDEX_TABLE[code]));
            return predictor;
        }

        private static int putSample(byte[] out, int o, int sample) {
            out[o] = (byte) sample;
            out[o + 1] = (byte) (sample >> 8);
            return o + 2;
        }
    }

    private static final Coder decoder = new Coder(0, 0);
    private static final Coder encoder = new Coder(0, 0);

    public static synchronized void resetDecoder(int predictor, int index) {
        decoder.reset(predictor, index);
    }

    public static synchronized int decode(byte[] in, int len, byte[] out) {
        return decoder.decode(in, len, out);
    }

    public static synchronized void resetEncoder(int predictor, int index) {
        encoder.reset(predictor, index);
    }

    public static synchronized int encode(byte[] pcm, int len, byte[] out) {
        return encoder.encode(pcm, len, out);
    }
}
