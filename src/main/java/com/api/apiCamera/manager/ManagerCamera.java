/*
 * Holds the connection and stream state of one camera and owns the worker threads that serve it.
 * connectAfterDelay waits delaySeconds on a background task, then on the main thread sets state
 * 5001 and starts a ThreadConnect for this camera. Public setters record the connect handle,
 * online state, capabilities and receiver threads. startVideo, startSound, startTalk and
 * startRecord send numbered commands through CameraCommands and start or restart the matching
 * threads. stopStreaming, release and disconnect tear those threads down; disconnect also closes
 * the PPPP handle and moves to 5005. stopThreads, release, startVideo and stopStreaming replace
 * thread fields under the object's monitor.
 */
package com.api.apiCamera.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.item.ItemParcel;
import app.packet.PacketCode;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.CameraModelChecker;
import app.camera.protocol.ChunkBuffer;
import app.camera.protocol.DeviceTypeChecker;

import com.api.apiCamera.thread.AudioRecordThread;
import com.api.apiCamera.thread.CameraMonitorThread;
import com.api.apiCamera.thread.ThreadConnect;
import com.api.apiCamera.thread.ThreadRecvAudioVideoData;
import com.api.apiCamera.thread.ThreadRecvIOCtrl;
import com.p2p.pppp_api.PPPP_APIs;

import java.io.File;

public class ManagerCamera {

    /**
     * Cleared by release and stopStreaming, and by startVideo before a new monitor thread starts.
     */
    private ChunkBuffer chunkBuffer = new ChunkBuffer();

    /**
     * Volatile so that a flag set on one thread, such as setStreaming on the service's camera
     * thread, is seen by the worker threads.
     */
    private volatile boolean
            recordStarted = false,
            playing = false,
            stopped = false,
            streaming = false,
            enabled = true,
            online = false,
            loginAnswered = false,
            updating = false;

    private ItemParcel config;

    private long startTime = 0;

    /**
     * Set by startVideo to 1 for id 1, 3 for id 2 and 4 for id 3, and to 1 by startRecord. Only
     * mode 3 makes stopStreaming send a playback stop.
     */
    private byte mode = 1;

    /**
     * state starts at 5000 and changes only through setState. connectionMode stays -1 until
     * setConnectionMode is called.
     */
    private int
            state = 5000,
            connectionMode = -1;

    private volatile boolean talking = false;

    private byte protocolVersion = 2;

    /**
     * Fixed 32-byte array; getKeyBytes hands out this same array, not a copy.
     */
    private byte[] keyBytes = new byte[32];

    private String deviceUid = "";

    /**
     * Set from internalMode by startVideo and to 0 by startRecord. The stop, sound, talk and
     * disconnect commands build their packets from it.
     */
    public int    sessionId = -1;

    public int pendingDelay = 0;

    private boolean hasRecordFile = false;

    /**
     * Capabilities the camera reports after login (reply 18): pan and tilt motor, microphone,
     * speaker.
     */
    private boolean hasMotor = false, hasMicrophone = false, hasSpeaker = false;

    private Context context;
    private int connectHandle = -1;
    /**
     * Static, so a single value is shared by every camera in the process.
     */
    private static int decoderState = -1;

    public String recordFilePath = null;

    private ThreadConnect connectThread = null;

    private CameraMonitorThread videoThread = null;

    private ThreadRecvAudioVideoData audioVideoThread = null;

    private ThreadRecvIOCtrl ioCtrlThread = null;

    private AudioRecordThread talkThread = null;

    /**
     * Seconds connectAfterDelay waits before connecting. It is reset to 0 once the connect starts,
     * so a value applies to one connect only.
     */
    protected int delaySeconds = 0;
    public boolean pendingRetry;

    public ManagerCamera(Context context, ItemParcel config) {
        this.context = context;
        this.config = config;
    }

    public static void setDecoderState(int state) {
        decoderState = state;
    }

    /**
     * True only for -11 through -14. Any other code, including other negatives, is not treated as
     * a lost connection.
     */
    public boolean isConnectionLost(int errorCode) {
        return (errorCode == PPPP_APIs.ERROR_PPPP_SESSION_CLOSED_TIMEOUT
                || errorCode == PPPP_APIs.ERROR_PPPP_SESSION_CLOSED_REMOTE
                || errorCode == PPPP_APIs.ERROR_PPPP_SESSION_CLOSED_CALLED
                || errorCode == PPPP_APIs.ERROR_PPPP_INVALID_SESSION_HANDLE);
    }

    private void startConnectThread() {
        // An empty DID or a failed model check leaves the state unchanged and starts nothing.
        if (!TextUtils.isEmpty(config.title)) {
            if (CameraModelChecker.isAvailable(context)) {
                // 5001: connecting
                setState(5001);
                // At most one connect thread: while one is still referenced, only the state
                // changes.
                if (connectThread == null) {
                    connectThread = new ThreadConnect(this);
                    connectThread.start();
                }
            }
        }
    }

    /**
     * Stops in a fixed order and nulls each field, so repeated calls are no-ops. The talk thread
     * is not touched here.
     */
    private synchronized void stopThreads() {
        if (connectThread != null) {
            connectThread.joinThread();
            connectThread = null;
        }
        if (videoThread != null) {
            videoThread.stopAndJoin();
            videoThread = null;
        }
        if (ioCtrlThread != null) {
            ioCtrlThread.stopReceiving();
            ioCtrlThread = null;
        }
        if (audioVideoThread != null) {
            audioVideoThread.shutdown();
            audioVideoThread = null;
        }
    }

    public static int getDecoderState() {
        return decoderState;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Safe to call again: each thread field is nulled after it stops. The talk thread and the
     * connection are left open.
     */
    public void release(boolean notifyDevice) {
        if (notifyDevice) {
            CameraCommands.sendSetting(this, 19);
        }
        // Reads the field into a local first, so a concurrent null-out between the check and the
        // write cannot throw. The flag is cleared before the monitor is taken.
        ThreadRecvAudioVideoData data = audioVideoThread;
        if (data != null) {
            data.running = false;
        }
        synchronized (this) {
            if (videoThread != null) {
                videoThread.stopAndJoin();
                videoThread = null;
            }
            if (audioVideoThread != null) {
                audioVideoThread.shutdown();
                audioVideoThread = null;
            }
            chunkBuffer.clear();
        }
        // Any recorded file is deleted and the path cleared; the result of delete is ignored.
        if (recordFilePath != null) {
            File file = new File(recordFilePath);
            if (file.exists()) {
                file.delete();
            }
            recordFilePath = null;
        }
    }

    public void setLoginAnswered(boolean loginAnswered) {
        this.loginAnswered = loginAnswered;
    }

    public void setConnectionMode(int connectionMode) {
        this.connectionMode = connectionMode;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public void setConnectHandle(int connectHandle) {
        this.connectHandle = connectHandle;
    }

    public void setHasRecordFile(boolean hasRecordFile) {
        this.hasRecordFile = hasRecordFile;
    }

    public void setHasMotor(boolean hasMotor) {
        this.hasMotor = hasMotor;
    }

    public void setHasMicrophone(boolean hasMicrophone) {
        this.hasMicrophone = hasMicrophone;
    }

    public void setHasSpeaker(boolean hasSpeaker) {
        this.hasSpeaker = hasSpeaker;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void onAudioChanged(boolean audioOn) {}

    public void onMotionChanged(boolean motionOn) {}

    public void onLedChanged(boolean ledOn) {}

    public void onSpeakerChanged(boolean speakerOn) {}

    public void setOnline(boolean online) {
        this.online = online;
    }

    void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setState(int state) {
        // leaving state 5006 or 5005 clears the updating flag and the connection handle
        if (getState() == 5006
                || getState() == 5005) {
            setUpdating(false);
            setConnectHandle(-1);
        }
        // The check reads the old state. For example, setState(5001) from 5005 first clears
        // updating and sets the handle to -1, then stores 5001; from 5000 only the state changes.
        this.state = state;
    }

    public void setConnectThread(ThreadConnect connectThread) {
        this.connectThread = connectThread;
    }

    public void setAudioVideoThread(ThreadRecvAudioVideoData audioVideoThread) {
        this.audioVideoThread = audioVideoThread;
    }

    public void setIOCtrlThread(ThreadRecvIOCtrl ioCtrlThread) {
        this.ioCtrlThread = ioCtrlThread;
    }

    public void setVideoThread(CameraMonitorThread videoThread) {
        this.videoThread = videoThread;
    }

    /**
     * Does nothing while a monitor thread exists. The buffer is cleared before id is checked, so
     * an id other than 1, 2 or 3 clears it and then returns without starting a thread. id 1 also
     * stops any recording and resets the start time to 0.
     */
    void startVideo(int id, int internalMode, long startTime) {
        synchronized (this) {
            // Second lock on the same monitor. Java monitors are reentrant, so this adds no
            // further exclusion.
            synchronized (this) {
                if (videoThread == null) {
                    chunkBuffer.clear();
                    if (id == 1) {
                        if (recordStarted) {
                            stopRecording();
                        }
                        this.sessionId = internalMode;
                        this.mode = 1;
                        this.startTime = 0;
                    } else if (id == 2) {
                        this.sessionId = internalMode;
                        this.mode = 3;
                        this.startTime = startTime;
                    } else {
                        if (id != 3) {
                            return;
                        }
                        this.sessionId = internalMode;
                        this.mode = 4;
                        this.startTime = startTime;
                    }
                    videoThread = new CameraMonitorThread(this);
                    videoThread.start();
                }
            }
        }
    }

    /**
     * Returns -5000 with no connect handle or a failed model check. The receiver's audio thread is
     * restarted before command 3 goes out, so frames are handled as soon as the device answers.
     */
    int startSound() {
        if (connectHandle < 0) {
            return -5000;
        }
        if (CameraModelChecker.isAvailable(context)) {
            synchronized (this) {
                if (audioVideoThread != null) {
                    audioVideoThread.restartAudioThread();
                }
            }
            byte[] packet = new PacketCode(sessionId).toBytes();
            return CameraCommands.sendCommand(this, 3, packet, 4);
        }
        return -5000;
    }

    void connectAfterDelay() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Read once on the background thread; for example, 3 sleeps 3000 ms, and changing
                // the field during the sleep does not shorten it.
                int seconds = delaySeconds;
                if (seconds != 0) {
                    try {
                        Thread.sleep(seconds * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and the connect still proceeds.
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void voids) {
                // Runs on the main thread after the wait. Clearing the delay first means a later
                // connectAfterDelay connects at once unless delaySeconds is set again.
                delaySeconds = 0;
                startConnectThread();
            }
        }.execute();
    }

    /**
     * Command 4 is sent before the receiver's audio thread is stopped. The result of the send is
     * returned even if it failed.
     */
    int stopSound() {
        if (connectHandle >= 0) {
            byte[] packet = new PacketCode(this.sessionId).toBytes();
            int result = CameraCommands.sendCommand(this, 4, packet, 4);
            synchronized (this) {
                if (audioVideoThread != null) {
                    audioVideoThread.stopAudioThread();
                }
            }
            return result;
        }
        return -5000;
    }

    public byte getMode() {
        return mode;
    }

    int startRecord() {
        synchronized (this) {
            // Legacy device types get -1 without anything being sent, and so does a second call
            // while recording.
            if (!DeviceTypeChecker.isLegacyType(this.deviceUid, config.title)) {
                if (recordStarted) {
                    return -1;
                }
                // Without a handle or while offline the result is -2. It is also -2 if command 1
                // fails, in which case sessionId is already 0 but the mode and recordStarted are
                // unchanged.
                if (connectHandle >= 0 && online) {
                    this.sessionId = 0;
                    byte[] packet = new PacketCode(0).toBytes();
                    if (CameraCommands.sendCommand(this, 1, packet, 4) < 0) {
                        return -2;
                    }
                    this.mode = 1;
                    this.startTime = 0;
                    recordStarted = true;
                    // Re-entering the monitor already held. A monitor thread is started only when
                    // there is no receiver and none is running (a running one reads the mode set
                    // above); otherwise the receiver's workers are restarted.
                    synchronized (this) {
                        if (audioVideoThread == null) {
                            if (videoThread == null) {
                                videoThread = new CameraMonitorThread(this);
                                videoThread.start();
                            }
                        } else {
                            audioVideoThread.startWorkers();
                        }
                    }
                    return 0;
                }
                return -2;
            }
        }
        return -1;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    int stopStreaming() {
        // playing is cleared even when there is no handle and -5000 is returned.
        playing = false;
        if (connectHandle < 0) {
            return -5000;
        }
        // Local copy, so the field being nulled between the check and the write cannot throw.
        ThreadRecvAudioVideoData data = audioVideoThread;
        if (data != null) {
            data.running = false;
        }
        // Only mode 3 gets a playback stop (control 3) before the stream commands.
        if (mode == 3) {
            CameraCommands.sendPlaybackControl(this, 3);
        }
        byte[] packet = new PacketCode(sessionId).toBytes();
        // Commands 2 and 4 are both sent with the session packet; only the result of command 4 is
        // returned.
        CameraCommands.sendCommand(this, 2, packet, 4);
        int result = CameraCommands.sendCommand(this, 4, packet, 4);
        synchronized (this) {
            if (videoThread != null) {
                videoThread.stopAndJoin();
                videoThread = null;
            }
            if (audioVideoThread != null) {
                audioVideoThread.shutdown();
                audioVideoThread = null;
            }
            chunkBuffer.clear();
        }
        return result;
    }

    public int getConnectionMode() {
        return connectionMode;
    }

    int disconnect(boolean forceClose) {
        // Breaks any pending connect attempt first. Commands 4 and 2 are then sent while the
        // handle is still valid.
        PPPP_APIs.PPPP_Connect_Break();
        setUpdating(false);
        int result;
        if (connectHandle >= 0) {
            byte[] packet = new PacketCode(sessionId).toBytes();
            CameraCommands.sendCommand(this, 4, packet, 4);
            CameraCommands.sendCommand(this, 2, packet, 4);
            // forceClose chooses PPPP_ForceClose over PPPP_Close; the handle is reset to -1
            // whichever is used.
            if (forceClose) {
                result = PPPP_APIs.PPPP_ForceClose(connectHandle);
            } else {
                result = PPPP_APIs.PPPP_Close(connectHandle);
            }
            connectHandle = -1;
        } else {
            result = -5000;
        }
        // Threads are stopped after the close, and also when there was no handle. The state ends
        // at 5005 in both cases.
        stopThreads();
        // 5005: disconnected
        setState(5005);
        return result;
    }

    public Context getContext() {
        return context;
    }

    void stopRecording() {
        // Acts only while recording. With no handle or while offline, recordStarted stays true and
        // nothing is sent.
        if (!recordStarted) {
            return;
        }
        if (connectHandle >= 0 && online) {
            byte[] packet = new PacketCode(0).toBytes();
            CameraCommands.sendCommand(this, 2, packet, 4);
            recordStarted = false;
            synchronized (this) {
                if (audioVideoThread != null) {
                    // The receiver is shut down but its field is kept, unlike in stopStreaming and
                    // release.
                    audioVideoThread.shutdown();
                }
            }
        }
    }

    public ItemParcel getConfig() {
        return config;
    }

    /**
     * The DID is stored as the config's title and the password as its subtitle.
     */
    public String getUid() {
        return config.title;
    }

    public ChunkBuffer getChunkBuffer() {
        return chunkBuffer;
    }

    public int getConnectHandle() {
        return connectHandle;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public String getPassword() {
        return config.subtitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public ThreadRecvAudioVideoData getAudioVideoThread() {
        return audioVideoThread;
    }

    public ThreadRecvIOCtrl getIOCtrlThread() {
        return ioCtrlThread;
    }

    /**
     * Starts the talk thread only if command 19 was accepted (result >= 0). Returns -5000 when
     * one is already running.
     */
    int startTalk() {
        if (connectHandle < 0) {
            return -5000;
        }
        if (CameraModelChecker.isAvailable(context)) {
            if (talkThread == null) {
                byte[] packet = new PacketCode(sessionId).toBytes();
                int result = CameraCommands.sendCommand(this, 19, packet, 4);
                if (result >= 0) {
                    talkThread = new AudioRecordThread(this);
                    talkThread.start();
                }
                return result;
            }
            return -5000;
        }
        return -5000;
    }

    /**
     * Command 20 is sent even when no talk thread exists. Its result is returned regardless of
     * the thread stop.
     */
    int stopTalk() {
        if (connectHandle < 0) {
            return -5000;
        }
        byte[] packet = new PacketCode(sessionId).toBytes();
        int result = CameraCommands.sendCommand(this, 20, packet, 4);
        // talkThread is changed here without taking the monitor, unlike the fields handled by
        // stopThreads.
        if (talkThread != null) {
            talkThread.stopRecording();
            talkThread = null;
        }
        return result;
    }

    public boolean isLoginAnswered() {
        return loginAnswered;
    }

    public boolean isTalking() {
        return talking;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRecordStarted() {
        return recordStarted;
    }

    public boolean hasRecordFile() {
        return hasRecordFile;
    }
}
