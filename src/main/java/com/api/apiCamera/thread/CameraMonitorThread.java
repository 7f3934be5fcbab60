/*
 * Watches a weakly held camera on its own thread until its connection attempt settles, then acts
 * on the result. After start, run polls every 10 ms. Polling ends when stopAndJoin clears the
 * flag, when the camera is collected, when the model check fails, when the login is answered, or
 * when an unconnected camera reports a state from 5002 to 5005 or runs out of passes. If the
 * camera is online afterwards, run starts a receive thread if it has none and sends mode-dependent
 * commands; otherwise it stores and dispatches 5001 or 5005. Results reach listeners through the
 * shared FrameDispatcher instance.
 */
package com.api.apiCamera.thread;

import app.camera.listener.FrameDispatcher;
import app.packet.PacketCode;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.CameraModelChecker;
import app.camera.protocol.DeviceTypeChecker;

import com.api.apiCamera.manager.ManagerCamera;

import java.lang.ref.WeakReference;

public class CameraMonitorThread extends Thread {
    /**
     * Volatile so a write from stopAndJoin on another thread is seen by the loop; run sets it true
     * on entry, so a stop issued before run begins is overwritten.
     */
    volatile boolean running = false;
    private final Object lock = new Object();
    /**
     * Held weakly so this thread does not keep the camera alive; it is re-read on each use and can
     * turn null between reads.
     */
    private WeakReference<ManagerCamera> cameraRef;
    private FrameDispatcher dispatcher = FrameDispatcher.getInstance();

    public CameraMonitorThread(ManagerCamera camera) {
        this.cameraRef = new WeakReference<>(camera);
    }

    /**
     * Clears the flag and blocks the caller until run returns, which includes up to one 10 ms
     * sleep plus the post-loop work; on interruption it prints the trace and returns without
     * waiting.
     */
    public void stopAndJoin() {
        this.running = false;
        try {
            if (this.isAlive()) {
                try {
                    this.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }catch (NullPointerException e){
        }
    }

    @Override
    public void run() {
        this.running = true;
        int count = 0;
        // Ends when stopped, when the camera has been garbage-collected, or at one of the breaks
        // below. Each pass waits 10 ms.
        while (this.running && cameraRef.get() != null) {
            ManagerCamera camera = cameraRef.get();
            // Catches collection between the loop test and this read; continue re-tests the
            // condition, which then fails and ends the loop.
            if (camera == null) continue;
            if (!CameraModelChecker.isAvailable(camera.getContext())) {
                this.dispatcher.dispatchImageFrame(5002,camera,0,0);
                break;
            }
            if(camera.isLoginAnswered()){
                break;
            }
            // A negative handle means no connection yet. States above 5001 and up to 5005 end the
            // wait and are forwarded. Otherwise the wait gives up after 1000 passes (10 seconds).
            if (camera.getConnectHandle() < 0) {
                if (camera.getState() > 5001 && camera.getState() <= 5005) {
                    this.dispatcher.dispatchImageFrame(cameraRef.get().getState(), camera, 0, 0);
                    break;
                }
                // Only unconnected passes are counted, so a connected camera whose login is
                // unanswered is waited on with no pass limit.
                ++count;
                if (count >= 1000) {
                    break;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached on every exit from the loop, including the failure breaks.
        ManagerCamera camera = cameraRef.get();
        if (camera != null) {
            if (camera.isOnline()) {
                if (camera.getAudioVideoThread() == null) {
                    synchronized (lock) {
                        if (camera.getAudioVideoThread() == null) {
                            camera.setAudioVideoThread(new ThreadRecvAudioVideoData(camera));
                            camera.getAudioVideoThread().start();
                        }
                    }
                }
                // The session packet is sent as command 3 and then command 1, each with 4 as the
                // last argument, and only the second result is checked; a negative result stores
                // 5005 and dispatches it with that result as the third argument.
                if (camera.getMode() == 1 || DeviceTypeChecker.isNotSpecialType(camera.getDeviceUid(), camera.getUid())) {
                    PacketCode sessionPacket = new PacketCode(cameraRef.get().sessionId);
                    byte[] data = sessionPacket.toBytes();
                    CameraCommands.sendCommand(camera, 3, data, 4);
                    int ret = CameraCommands.sendCommand(camera, 1, data, 4);
                    if(ret<0){
                        camera.setState(5005);
                        this.dispatcher.dispatchImageFrame(camera.getState(), camera, ret, 0);
                    }
                }
                // Modes 3 and 4 each send their own playback control value and can also get the
                // session commands above when the type check passes.
                if (camera.getMode() == 3) {
                    CameraCommands.sendPlaybackControl(camera, 0);
                }
                if (camera.getMode() == 4) {
                    CameraCommands.sendPlaybackControl(camera, 16);
                }
            } else {
                if (camera.getConnectHandle() >= 0) {
                    camera.setState(5001);
                } else {
                    camera.setState(5005);
                }
                this.dispatcher.dispatchImageFrame(camera.getState(), camera, 0, 0);
            }
            // Cleared on every path where the camera is still reachable.
            camera.setVideoThread(null);
        }
    }
}
