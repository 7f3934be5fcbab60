package app.camera.protocol;

/**
 * One received frame body, copied out of the receive buffer, which is reused for the next read.
 * The consumers take the payload length from the array's length and change the array in place.
 */
public class DataBlock {

    private final byte[] data;

    /**
     * Copies the first len bytes of source. A null source gives an empty block (the end marker).
     */
    public DataBlock(byte[] source, int len) {
        data = new byte[source == null ? 0 : len];
        if (source != null) {
            System.arraycopy(source, 0, data, 0, len);
        }
    }

    public byte[] getData() {
        return data;
    }
}
