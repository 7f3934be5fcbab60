/*
 * Stand-in for the camera vendor's native H.264 decoder (not served by any registry): it hands the
 * stream to the pure-Java decoder of org.jcodec, which runs on Arm and x86 alike, and gives each
 * picture as RGB565 (2 bytes a pixel, little-endian) the way the native decoder does.
 */
package com.decoder.util;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;

public class H264Codec {

    /**
     * Largest picture decoded, the size of the caller's output buffer.
     */
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 720;

    private static H264Decoder decoder;
    private static byte[][] planes;

    /**
     * Starts a new decoder; returns 0.
     */
    public static synchronized int InitCodec(byte type) {
        decoder = new H264Decoder();
        if (planes == null) {
            planes = Picture.create(MAX_WIDTH, MAX_HEIGHT, ColorSpace.YUV420).getData();
        }
        return 0;
    }

    public static synchronized void UninitCodec() {
        decoder = null;
    }

    /**
     * Decodes the access unit in the first inLen bytes of in. When it gives a picture, writes it to
     * out as RGB565 and sets info[0] to 1, info[2] to the width and info[3] to the height;
     * otherwise info[0] is 0. Returns the bytes consumed (all of them), or -1 when the decoder is
     * not started, the data does not decode or the picture is larger than out.
     */
    public static synchronized int H264Decode(byte[] out, byte[] in, int inLen, int[] info) {
        info[0] = 0;
        if (decoder == null || inLen <= 0) {
            return -1;
        }
        Picture picture;
        try {
            picture = decoder.decodeFrame(ByteBuffer.wrap(in, 0, inLen), planes);
        } catch (RuntimeException e) {
            return -1;
        }
        if (picture == null) {
            return inLen;
        }
        int width = picture.getCroppedWidth();
        int height = picture.getCroppedHeight();
        if (width * height * 2 > out.length) {
            return -1;
        }
        toRgb565(picture, width, height, out);
        info[0] = 1;
        info[2] = width;
        info[3] = height;
        return inLen;
    }

    /**
     * BT.601 studio-range YUV 4:2:0 to RGB565. jcodec keeps its samples as signed bytes, value
     * minus 128.
     */
    private static void toRgb565(Picture picture, int width, int height, byte[] out) {
        byte[] y = picture.getPlaneData(0);
        byte[] u = picture.getPlaneData(1);
        byte[] v = picture.getPlaneData(2);
        int yStride = picture.getPlaneWidth(0);
        int cStride = picture.getPlaneWidth(1);
        int o = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (y[row * yStride + col] + 128 - 16) * 298;
                int ci = (row >> 1) * cStride + (col >> 1);
                int d = u[ci];
                int e = v[ci];
                int r = clamp((c + 409 * e + 128) >> 8);
                int g = clamp((c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((c + 516 * d + 128) >> 8);
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
                out[o++] = (byte) pixel;
                out[o++] = (byte) (pixel >> 8);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
