package app.camera.sdk.record;

import app.time.Timestamp;

/**
 * One recording on a camera's SD card, known by its start time (millis, whole seconds).
 */
public class RecordItem extends Timestamp {

    public RecordItem(long millis) {
        this.millis = millis;
    }
}
