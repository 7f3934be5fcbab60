/*
 * Keeps the cameras loaded from CameraStore, a matching list of ItemImage entries for a
 * camera-list listener, and at most one ItemInfo session for a selected camera. The constructor
 * registers two listeners with the FrameDispatcher singleton. Their callbacks drop events from
 * cameras not in the list, then update entry status and the session, notify listeners, and start
 * the next step: video, record or a playback search. createSession stores the session listener,
 * startSession opens the session and stopSession ends it. startThumbnailMode clears the bitmaps
 * and collects a new one per camera through startRecord and onBitmap. Many methods serialize on
 * LOCK, listeners are held only through weak references, and release unregisters the dispatcher
 * listeners and disconnects every camera.
 */
package com.api.apiCamera.manager;

import android.content.Context;
import android.graphics.Bitmap;

import app.camera.listener.DataListener;
import app.camera.listener.FrameDispatcher;
import app.camera.listener.ImageListener;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.CameraStore;
import app.camera.protocol.DeviceTypeChecker;
import app.item.ItemImage;
import app.item.ItemInfo;
import app.item.ItemList;
import app.item.ItemParcel;
import app.packet.SearchPacket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class CameraManager {
    /**
     * Static, so one lock is shared by every CameraManager instance and by both dispatcher
     * callbacks.
     */
    private static final Object LOCK = new Object();

    /**
     * Stays null until loadCameras first runs; containsCamera answers false while it is null.
     */
    private ArrayList<ManagerCamera> cameras;
    /**
     * Rebuilt on each loadCameras call with one entry per stored camera that is kept, matched to
     * cameras by label equal to uid.
     */
    private ArrayList<ItemImage> entries = new ArrayList();
    private WeakReference<Context> contextRef;
    /**
     * Null when no session is open; callbacks match its title against the source camera's uid.
     */
    private ItemInfo currentSession;
    private WeakReference<SessionListener> sessionListener;
    private WeakReference<CameraListListener> cameraListListener;
    private boolean sessionActive = false;
    /**
     * Set by startThumbnailMode and cleared in onBitmap once no entry is still waiting for a
     * bitmap.
     */
    private boolean thumbnailing = false;
    /**
     * Zero selects live video; any other value is the playback start used by the search packet and
     * by startVideo mode 2.
     */
    private long playbackTime;
    /**
     * Set when a search packet is sent and cleared when data of transport type 11 arrives.
     */
    protected boolean commandPending = false;

    public ImageListener cameraEventListener = new ImageListener() {
        @Override
        public void onImageFrame(int event, ManagerCamera src, int width, int height) {
            if (!containsCamera(src)) {
                return;
            }
            // Only events from the session's own camera change the session; every event from a
            // known camera still reaches dispatchStatus below.
            if (sessionActive && currentSession != null && src.getUid().equals(currentSession.getTitle())) {
                // The width and height arguments carry the stream number and connection mode for
                // 5111, and the video width and height for 5112.
                if (event == 5111) {
                    currentSession.setStreamNumber(width);
                    currentSession.setConnectionMode(height);
                    notifySessionListener();
                } else if (event == 5112) {
                    currentSession.setVideoWidth(width);
                    currentSession.setVideoHeight(height);
                    notifySessionListener();
                }
            }
            dispatchStatus(event, src);
        }

        @Override
        public void onVideoFrame(int event, ManagerCamera src, int seq, int pts) {
            if (!containsCamera(src)) {
                return;
            }
            // For event 5114 on the session camera, playback mode resends the search on channel 0
            // instead of recording pts as the session index.
            if (sessionActive && event == 5114 &&
                    currentSession.getTitle().equals(src.getUid())) {
                synchronized (LOCK) {
                    if (playbackTime != 0L) {
                        sendPlaybackCommand(src, 0);
                    } else if (currentSession != null) {
                        currentSession.setIndex(pts);
                        currentSession.setPinned(src.hasRecordFile());
                        // A negative pts leaves the enabled flag as it was.
                        if (pts >= 0) {
                            updateSessionFlag(pts, src);
                        }
                        notifySessionListener();
                    }
                }
            }

            // State 5006 always disconnects the camera, but it reconnects only while a session is
            // active.
            if (src.getState() == 5006) {
                synchronized (LOCK) {
                    src.disconnect(true);
                    if (sessionActive) {
                        src.connectAfterDelay();
                    }
                }
            }
        }

        @Override
        public void onBitmap(Bitmap bitmap, ManagerCamera src) {
            if (!containsCamera(src)) {
                return;
            }
            if (thumbnailing) {

                // Stays true only if no entry is in state 5007 without a bitmap and none is in
                // state 5001; for example one 5007 entry still lacking a bitmap keeps thumbnailing
                // on.
                boolean allComplete = true;
                for (ItemImage entry : entries) {
                    if (src.getUid().equals(entry.getLabel())) {
                        entry.setBitmap(bitmap);
                    }
                    if (entry.getStatus() == 5007 && entry.getBitmap() == null) {
                        allComplete = false;
                    } else if (entry.getStatus() == 5001) {
                        allComplete = false;
                    }
                }
                notifyCameraListChanged();
                // Each camera stops recording once its bitmap has arrived.
                src.stopRecording();
                // For the session camera this re-runs startSession, which rebuilds currentSession
                // and starts live or playback according to playbackTime.
                if (sessionActive && sessionListener != null && currentSession.getTitle().equals(src.getUid())) {
                    startSession(cameras.indexOf(src), playbackTime);
                }
                if (allComplete) {
                    thumbnailing = false;
                }
            }
        }
    };

    public DataListener dataListener = new DataListener() {
        @Override
        public void onDataReceived(int transportType, ManagerCamera src, byte[] data) {
            if (!containsCamera(src)) {
                return;
            }
            // Transport type 6 refreshes the session's capability flags, starts a thumbnail record
            // if one is being collected, and starts video for the session camera.
            if (transportType == 6) {
                if (currentSession != null && currentSession.getTitle().equals(src.getUid())) {
                    currentSession.setVisible(DeviceTypeChecker.isPtDevice(src.getDeviceUid(), currentSession.getTitle()));
                    currentSession.setTalkSupported(DeviceTypeChecker.isExtendedType(src.getDeviceUid(), currentSession.getTitle()));
                    currentSession.setActive(DeviceTypeChecker.isRecognized(src.getDeviceUid(), currentSession.getTitle()));
                    currentSession.setConnected(true);
                }
                if (thumbnailing) {
                    src.startRecord();
                }
                if (sessionActive && currentSession != null &&
                        src.getUid().equals(currentSession.getTitle())) {
                    // Picks the video mode: playbackTime 0 gives mode 1, no audio-video thread
                    // gives mode 3, otherwise mode 2; for example playbackTime 1000 with a thread
                    // running calls startVideo(2, 0, 1000).
                    if (playbackTime == 0L) {
                        src.startVideo(1, 0, 0L);
                    } else if (src.getAudioVideoThread() == null) {
                        src.startVideo(3, 0, 0L);
                    } else {
                        src.startVideo(2, 0, playbackTime);
                    }
                }
            } else if (transportType == 11) {
                // Type 11 starts mode 2 video at playbackTime for the session camera when it has
                // no audio-video thread yet.
                if (sessionActive &&
                        currentSession.getTitle().equals(src.getUid()) &&
                        src.getAudioVideoThread() == null) {
                    src.startVideo(2, 0, playbackTime);
                }
                if (commandPending) {
                    commandPending = false;
                }
            }
        }
    };

    /**
     * Receives the currentSession object itself on every change.
     */
    public interface SessionListener {
        void onSessionUpdated(ItemInfo info);
    }

    /**
     * Receives a new ArrayList on each call, holding the same ItemImage objects as entries.
     */
    public interface CameraListListener {
        void onCameraListChanged(List<ItemImage> list);
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    protected CameraManager(Context context) {
        // The application context is held weakly; loadCameras does nothing while the reference is
        // cleared.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        // Undone only by release, so callbacks keep arriving until then.
        FrameDispatcher.getInstance().addFrameListener(cameraEventListener);
        FrameDispatcher.getInstance().addDataListener(dataListener);
        loadCameras();
    }

    // -------------------------------------------------------------------------
    // Session & playback
    // -------------------------------------------------------------------------

    private void startPlaybackAt(int index, long start) {
        // Ignored when no session is active.
        if (sessionActive) {
            ManagerCamera camera = cameras.get(index);
            // Stored before branching so the data callbacks after a reconnect start playback at
            // this time.
            playbackTime = start;
            // State 5007 sends the search now with the list index as channel; 5001 is left alone;
            // any other state forces a reconnect and the session takes the camera's new state.
            if (camera.getState() == 5007) {
                sendPlaybackCommand(camera, index);
            } else if (camera.getState() != 5001) {
                camera.disconnect(true);
                camera.connectAfterDelay();
                currentSession.setState(getCameraAt(index).getState());
                notifySessionListener();
            }
        }
    }

    private void startLive(int index) {
        // Clearing playbackTime makes the type 6 data callback choose live mode 1 after a
        // reconnect.
        if (sessionActive) {
            ManagerCamera camera = cameras.get(index);
            playbackTime = 0L;
            if (camera.getState() == 5007) {
                // Live video is started only when no audio-video thread is running yet.
                if (camera.getAudioVideoThread() == null) {
                    camera.startVideo(1, 0, 0L);
                }
            } else if (camera.getState() != 5001) {
                camera.disconnect(true);
                camera.connectAfterDelay();
                currentSession.setState(getCameraAt(index).getState());
                notifySessionListener();
            }
        }
    }

    // -------------------------------------------------------------------------
    // Listener notifications
    // -------------------------------------------------------------------------

    private void notifySessionListener() {
        // Nothing happens when no listener was set or the weak reference has been cleared.
        if (sessionListener != null) {
            SessionListener listener = sessionListener.get();
            if (listener != null) {
                listener.onSessionUpdated(currentSession);
            }
        }
    }

    private void notifyCameraListChanged() {
        if (cameraListListener != null) {
            CameraListListener listener = cameraListListener.get();
            if (listener != null) {
                listener.onCameraListChanged(new ArrayList<>(entries));
            }
        }
    }

    private boolean containsCamera(ManagerCamera camera) {
        // Compares by identity, not uid, and waits for LOCK, so it blocks while loadCameras
        // rebuilds the list.
        synchronized (LOCK) {
            if (cameras != null) {
                for (ManagerCamera cam : cameras) {
                    if (cam == camera) return true;
                }
            }
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Event dispatch
    // -------------------------------------------------------------------------

    private void dispatchStatus(int state, ManagerCamera src) {
        if (src == null) return;
        // States 5001 and 5003 to 5007 refresh the status; any other value, such as 5111 or 5112,
        // is ignored here.
        switch (state) {
            case 5001:
            case 5003:
            case 5004:
            case 5005:
            case 5006:
            case 5007:
                updateCameraStatus(src);
                break;
            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Playback command
    // -------------------------------------------------------------------------

    // Searches recordings within 900000 either side of the playback time
    private void sendPlaybackCommand(ManagerCamera camera, int channel) {
        // Example: playbackTime 5000000 gives a window from 4100000 to 5900000.
        byte[] pkt = SearchPacket.build(channel, playbackTime - 900000L, playbackTime + 900000L, (byte) 0, (byte) 0);
        CameraCommands.sendRaw(camera, 10, pkt, 24);
        // Cleared again by transport type 11 data in dataListener.
        commandPending = true;
    }

    // -------------------------------------------------------------------------
    // State updates
    // -------------------------------------------------------------------------

    private void updateSessionFlag(int pts, ManagerCamera src) {
        boolean enabled;

        // Only pts 1 can enable the flag; for basic devices it also needs a record file, every
        // other pts gives false.
        if (pts == 0) {
            enabled = false;
        } else if (pts != 1) {
            enabled = false;
        } else if (DeviceTypeChecker.isBasicDevice(src.getDeviceUid(), src.getUid())) {
            enabled = src.hasRecordFile();
        } else {
            enabled = true;
        }
        currentSession.setEnabled(enabled);
    }

    private void updateCameraStatus(ManagerCamera src) {
        // Every entry whose label equals the camera uid gets the new state before the list
        // listener is told.
        for (ItemImage entry : entries) {
            if (entry.getLabel().equals(src.getUid())) {
                entry.setStatus(src.getState());
            }
        }
        notifyCameraListChanged();
        if (currentSession != null && currentSession.getTitle().equals(src.getUid())) {
            // The session keeps the state and the connection mode.
            currentSession.setState(src.getState());
            currentSession.setConnectionMode(src.getConnectionMode());
            notifySessionListener();
        }
    }

    // -------------------------------------------------------------------------
    // Session and camera list operations
    // -------------------------------------------------------------------------

    protected void startSession(int index, long playbackStart) {
        // Holds LOCK for the whole start, including listener callbacks and startLive or
        // startPlaybackAt.
        synchronized (LOCK) {
            sessionActive = true;
            // Each call replaces the session with a new ItemInfo built from the camera's config.
            currentSession = new ItemInfo(getCameraAt(index).getConfig());
            currentSession.setState(getCameraAt(index).getState());
            currentSession.setSoundOn(getCameraAt(index).isStreaming());
            // Capability flags are set now only for a camera already in state 5007; otherwise the
            // type 6 data callback sets them later.
            if (getCameraAt(index).getState() == 5007) {
                currentSession.setVisible(DeviceTypeChecker.isPtDevice(getCameraAt(index).getDeviceUid(), currentSession.getTitle()));
                currentSession.setTalkSupported(DeviceTypeChecker.isExtendedType(getCameraAt(index).getDeviceUid(), currentSession.getTitle()));
                currentSession.setActive(DeviceTypeChecker.isRecognized(getCameraAt(index).getDeviceUid(), currentSession.getTitle()));
                currentSession.setConnected(true);
            }
            notifySessionListener();
            // A start of 0 opens live video, any other value opens playback at that time.
            if (playbackStart == 0L) {
                startLive(index);
            } else {
                startPlaybackAt(index, playbackStart);
            }
        }
    }

    protected void stopSession(int index) {
        synchronized (LOCK) {
            // An index outside the list leaves the session and sessionActive untouched.
            if (index > -1 && index < cameras.size()) {
                sessionActive = false;
                ManagerCamera camera = cameras.get(index);
                camera.stopStreaming();
                camera.setStreaming(false);
                // A camera still in state 5001 is marked 5005.
                if (camera.getState() == 5001) {
                    camera.setState(5005);
                }
                currentSession = null;
            }
        }
    }

    protected void loadCameras() {
        synchronized (LOCK) {
            // The list object is kept across calls so existing ManagerCamera objects and their
            // connections survive a reload.
            if (cameras == null) {
                cameras = new ArrayList<>();
            }

            entries = new ArrayList<>();

            Context context = contextRef.get();
            if (context != null) {
                ItemList saved = CameraStore.loadCameras(context);
                // When the store holds no cameras, the camera list is left as it was and entries
                // stays empty.
                if (saved.getItems().size() > 0) {
                    // Add stored cameras that are not loaded yet, refresh the others
                    Iterator<ItemParcel> parcelIter = saved.getItems().iterator();

                    while (parcelIter.hasNext()) {
                        ItemParcel item = parcelIter.next();
                        boolean existing = false;

                        // A camera whose uid equals the stored title is kept and only its url is
                        // refreshed.
                        for (ManagerCamera cam : cameras) {
                            if (cam.getUid().equals(item.title)) {
                                cam.getConfig().url = item.url;
                                existing = true;
                            }
                        }

                        if (!existing) {
                            ManagerCamera camera = new ManagerCamera(context, item);
                            cameras.add(camera);
                        }
                    }

                    // Drop cameras that are no longer stored, list the rest
                    ListIterator<ManagerCamera> camIter = cameras.listIterator();

                    // A do-while is safe here because the pass above left at least one camera for
                    // the non-empty stored list.
                    do {
                        ManagerCamera cam = camIter.next();
                        boolean exists = false;

                        for (ItemParcel item : saved.getItems()) {
                            if (cam.getUid().equals(item.title)) {
                                exists = true;
                            }
                        }

                        if (!exists) {
                            // A removed camera is disconnected only if it is still updating.
                            if (cam.isUpdating()) {
                                cam.disconnect(true);
                            }
                            camIter.remove();
                        } else {
                            // Entries are built in camera-list order, so their positions match the
                            // indices used by getCameraAt.
                            ItemImage entry = new ItemImage(cam.getConfig());
                            entry.setStatus(cam.getState());
                            entries.add(entry);
                        }
                    } while (camIter.hasNext());
                }

                // The listener is told even when the reload leaves the list empty.
                notifyCameraListChanged();
                // A reload during thumbnail mode restarts it so newly added cameras also get a
                // bitmap.
                if (thumbnailing) {
                    startThumbnailMode();
                }
            }
        }
    }

    protected ItemInfo createSession(int index, SessionListener listener) {
        // Only stores the listener and returns a new ItemInfo that is separate from
        // currentSession.
        sessionListener = new WeakReference<>(listener);
        ItemInfo item = new ItemInfo(cameras.get(index).getConfig());
        item.setState(cameras.get(index).getState());
        return item;
    }

    protected ManagerCamera getCameraAt(int index) {
        synchronized (LOCK) {
            return cameras.get(index);
        }
    }

    protected List<ItemImage> getCameraItems(CameraListListener listener) {
        // Registers the listener weakly and returns a copy of the current entries.
        cameraListListener = new WeakReference<>(listener);
        return new ArrayList(entries);
    }

    protected void startThumbnailMode() {
        synchronized (LOCK) {
            // Bitmaps are cleared first so onBitmap's completeness check treats every entry as
            // waiting.
            for (ItemImage item : entries) {
                item.setBitmap(null);
            }
            notifyCameraListChanged();
            thumbnailing = true;

            for (ManagerCamera camera : cameras) {
                // Cameras in 5007 record now, those in 5001 record when their type 6 data arrives,
                // and all others reconnect first.
                if (camera.getState() == 5007) {
                    camera.startRecord();
                } else if (camera.getState() != 5001) {
                    camera.disconnect(true);
                    camera.connectAfterDelay();
                }
            }
        }
    }

    protected void release() {
        synchronized (LOCK) {
            for (ManagerCamera manager : cameras) {
                manager.disconnect(true);
            }
            // After this no dispatcher callbacks reach this manager, though the camera list itself
            // is kept.
            FrameDispatcher.getInstance().removeFrameListener(cameraEventListener);
            FrameDispatcher.getInstance().removeDataListener(dataListener);
            System.gc();
        }
    }

    protected void resumeCameras() {
        synchronized (LOCK) {
            // Every camera stops recording, disconnects and schedules a reconnect.
            for (ManagerCamera camera : cameras) {
                camera.stopRecording();
                camera.disconnect(true);
                camera.connectAfterDelay();
            }
        }
    }
}
