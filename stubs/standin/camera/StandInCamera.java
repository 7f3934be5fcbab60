/*
 * Stand-in camera (see StandInCameraServer): the state of one device, shared by its sessions. Its
 * DID, password, model name (family and features joined by '-': PT a pan and tilt motor, TALK a
 * speaker) and SD card size; where it points; its SD recordings and whether one is being made; and
 * what it heard from the viewers' microphones. The sessions change it through the commands below.
 */
package standin.camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StandInCamera {

    /**
     * Length of a recording started from the app.
     */
    public static final int RECORD_SECONDS = 30;
    public static final int PAN_STEP = 10;
    public static final int TILT_STEP = 5;
    public static final int PAN_LIMIT = 170;
    public static final int TILT_LIMIT = 30;

    private static final int[][] PRESETS = {{0, 0}, {-60, 10}, {60, -10}};

    private final String did;
    private final String password;
    private final String model;
    private final String firmware = "1.0.0";
    private final int sdCardMegabytes;

    private int pan = 0;
    private int tilt = 0;
    private long recordingUntil = 0;
    /**
     * Recordings by start time (ms, whole seconds): their length in seconds.
     */
    private final TreeMap<Long, Integer> recordings = new TreeMap<>();
    private final List<String> commands = new ArrayList<>();
    private long lastPlayed = 0;
    private int talkPeak = 0;
    private final List<CameraSession> sessions = new ArrayList<>();

    /**
     * @param sdCardMegabytes size of the SD card, 0 for none
     */
    public StandInCamera(String did, String password, String model, int sdCardMegabytes) {
        this.did = did;
        this.password = password;
        this.model = model;
        this.sdCardMegabytes = sdCardMegabytes;
    }

    public String getDid() {
        return did;
    }

    String getPassword() {
        return password;
    }

    public String getModel() {
        return model;
    }

    String getFirmware() {
        return firmware;
    }

    public int getSdCardMegabytes() {
        return sdCardMegabytes;
    }

    public boolean hasFeature(String feature) {
        return Arrays.asList(model.split("-")).contains(feature);
    }

    public synchronized void addRecording(long start, int seconds) {
        recordings.put(start / 1000 * 1000, seconds);
    }

    /**
     * Start times of the recordings, newest first.
     */
    public synchronized List<Long> getRecordings() {
        return new ArrayList<>(recordings.descendingKeySet());
    }

    public synchronized int getPan() {
        return pan;
    }

    public synchronized int getTilt() {
        return tilt;
    }

    public synchronized boolean isRecording() {
        return System.currentTimeMillis() < recordingUntil;
    }

    /**
     * Start of the last recording a viewer opened, 0 if none.
     */
    public synchronized long getLastPlayed() {
        return lastPlayed;
    }

    synchronized void played(long start) {
        lastPlayed = start;
    }

    public synchronized int getTalkPeak() {
        return talkPeak;
    }

    /**
     * Codes of the requests received, oldest first ("5", "25:3"...: code, then first payload byte
     * for the requests that carry one).
     */
    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    synchronized void logCommand(String command) {
        commands.add(command);
    }

    /**
     * One step of the motor: 1 up, 2 down, 3 left, 4 right; it stops at its limits.
     */
    synchronized void step(int direction) {
        if (!hasFeature("PT")) {
            return;
        }
        switch (direction) {
            case 1: tilt = Math.min(TILT_LIMIT, tilt + TILT_STEP); break;
            case 2: tilt = Math.max(-TILT_LIMIT, tilt - TILT_STEP); break;
            case 3: pan = Math.max(-PAN_LIMIT, pan - PAN_STEP); break;
            case 4: pan = Math.min(PAN_LIMIT, pan + PAN_STEP); break;
            default: break;
        }
    }

    /**
     * Goes to preset position 0, 1 or 2; false for another number.
     */
    synchronized boolean goToPreset(int preset) {
        if (!hasFeature("PT") || preset < 0 || preset >= PRESETS.length) {
            return false;
        }
        pan = PRESETS[preset][0];
        tilt = PRESETS[preset][1];
        return true;
    }

    /**
     * Starts a recording now: 0, 1 if one is being made, -1 without an SD card.
     */
    synchronized int startRecording() {
        if (sdCardMegabytes == 0) {
            return -1;
        }
        long now = System.currentTimeMillis();
        if (now < recordingUntil) {
            return 1;
        }
        recordingUntil = now + RECORD_SECONDS * 1000L;
        addRecording(now, RECORD_SECONDS);
        return 0;
    }

    /**
     * Recordings that start at or after from and before to, newest first.
     */
    synchronized List<Long> findRecordings(long from, long to) {
        if (from >= to) {
            return new ArrayList<>();
        }
        return new ArrayList<>(recordings.subMap(from, true, to, false).descendingKeySet());
    }

    /**
     * The recording that contains time, or else the first one after it; null if none.
     */
    synchronized Map.Entry<Long, Integer> recordingAt(long time) {
        Map.Entry<Long, Integer> before = recordings.floorEntry(time);
        if (before != null && time < before.getKey() + before.getValue() * 1000L) {
            return before;
        }
        return recordings.ceilingEntry(time);
    }

    /**
     * Removes the recordings starting from from to to, both included; returns how many.
     */
    synchronized int removeRecordings(long from, long to) {
        Map<Long, Integer> range = recordings.subMap(from, true, to, true);
        int count = range.size();
        range.clear();
        return count;
    }

    /**
     * Removes count recordings from the one starting at start, going back in time; returns how many.
     */
    synchronized int removeRecordingsFrom(long start, int count) {
        int removed = 0;
        Long key = recordings.containsKey(start) ? start : null;
        while (key != null && removed < count) {
            recordings.remove(key);
            removed++;
            key = recordings.lowerKey(key);
        }
        return removed;
    }

    synchronized void heard(int peak) {
        talkPeak = Math.max(talkPeak, peak);
    }

    synchronized void addSession(CameraSession session) {
        sessions.add(session);
    }

    synchronized void removeSession(CameraSession session) {
        sessions.remove(session);
    }

    /**
     * Cuts every connection at once, as a camera losing its network.
     */
    public void dropSessions() {
        List<CameraSession> open;
        synchronized (this) {
            open = new ArrayList<>(sessions);
        }
        for (CameraSession session : open) {
            session.close();
        }
    }
}
