package app.camera.protocol;

import java.io.ByteArrayOutputStream;

/**
 * Collects the data chunks (frame type 5) a camera sends on its stream channel, until the stream
 * stops and the buffer is cleared.
 */
public class ChunkBuffer {

    private final ByteArrayOutputStream chunks = new ByteArrayOutputStream();

    /**
     * Appends the first len bytes of data and returns how many bytes are held.
     */
    public synchronized int handleData(int frameType, byte[] data, int len) {
        if (frameType == 5 && len > 0) {
            chunks.write(data, 0, len);
        }
        return chunks.size();
    }

    public synchronized void clear() {
        chunks.reset();
    }
}
