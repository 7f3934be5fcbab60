package app.camera.protocol;

/**
 * Counts the bytes of the data chunks (frame type 5) a camera sends on its stream channel, until
 * the stream stops and the count is cleared.
 */
public class ChunkBuffer {

    private int size;

    /**
     * Counts the first len bytes of data and returns how many bytes the stream has sent.
     */
    public synchronized int handleData(int frameType, byte[] data, int len) {
        if (frameType == 5 && len > 0) {
            size += len;
        }
        return size;
    }

    public synchronized void clear() {
        size = 0;
    }
}
