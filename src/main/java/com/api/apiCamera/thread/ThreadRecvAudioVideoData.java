/*
 * Runs one receive loop per camera connection: each pass reads a 4-byte descriptor, then the frame
 * body of the size it gives into recvBuffer, decrypts it when the camera is enabled and routes it
 * by frame type. VideoDecodeThread and AudioPlayThread take DataBlocks from the two queues;
 * startWorkers creates them and endMarker is posted to a queue when its worker is being stopped.
 * The loop ends when a read gives up, the connection is lost, a frame is too large, the thread is
 * stopped, or, while recording, a video frame's header kind is 0. On exit endMarker goes to each
 * live worker and the camera's audio-video thread reference is cleared.
 */
package com.api.apiCamera.thread;

import app.camera.listener.FrameDispatcher;
import app.camera.protocol.DataBlock;
import app.camera.protocol.DeviceTypeChecker;
import app.camera.protocol.PacketCrypto;
import app.packet.PacketAddress;
import app.packet.PacketHeader;

import com.api.apiCamera.manager.ManagerCamera;
import com.p2p.pppp_api.PPPP_APIs;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads frames from one camera's connection. Type 3 goes to audioQueue, type 2 to videoQueue, and
 * type 5 to the camera's chunk buffer.
 */
public class ThreadRecvAudioVideoData extends Thread {
    private WeakReference<ManagerCamera> cameraRef;
    /**
     * One shared block with no data and size 0, used only as a queue end signal.
     */
    static final DataBlock endMarker = new DataBlock(null, 0);
    /**
     * Set in run and cleared by shutdown; readFrame treats results differently once it is false.
     */
    public volatile boolean running = false;

    /**
     * Holds the requested size on entry to readFrame and keeps it on success; -1 or -2 report a
     * failed read.
     */
    int[] readStatus;
    /**
     * Scratch buffer PPPP_Read fills before its bytes are copied to the caller's buffer.
     */
    byte[] readBuffer;
    int[] readLength;
    /**
     * Holds the 4-byte descriptor first and then the frame body, 524288 bytes at most.
     */
    byte[] recvBuffer = new byte[524288];
    PacketAddress frameParser;
    int frameType;
    int lastReadResult;

    private AudioPlayThread audioThread = null;
    private VideoDecodeThread videoThread = null;
    private BlockingQueue<DataBlock> audioQueue;
    private BlockingQueue<DataBlock> videoQueue;
    private FrameDispatcher eventBus;


    public ThreadRecvAudioVideoData(ManagerCamera camera) {
        readBuffer = new byte[524288];
        readLength = new int[1];
        readStatus = new int[1];
        frameType = 0;
        lastReadResult = 0;
        frameParser = new PacketAddress();

        audioQueue = new LinkedBlockingQueue();
        videoQueue = new LinkedBlockingQueue();
        eventBus = FrameDispatcher.getInstance();
        cameraRef = new WeakReference<>(camera);
    }

    public void startWorkers() {
        // audioThread starts only while streaming, and videoThread always starts.
        if (cameraRef.get() != null && cameraRef.get().isStreaming() && audioThread == null) {
            audioThread = new AudioPlayThread(cameraRef.get(), audioQueue);
            audioThread.start();
        }

        if (videoThread == null && cameraRef.get() != null) {
            videoThread = new VideoDecodeThread(cameraRef.get(), videoQueue);
            videoThread.start();
        }
    }

    // Reads size[0] bytes into buf; on failure readStatus[0] becomes -1 (give up) or -2 (stopped)
    int readFrame(ManagerCamera camera, int connectHandle, byte mode, byte[] buf, int[] size, int timeout) {
        int result = -1;
        int offset = 0;
        int emptyReads = 0;
        int retryCount = 0;
        int timeoutCount = 0;

        while (offset < size[0]) {
            // Only the bytes still missing are requested from PPPP_Read.
            this.readLength[0] = size[0] - offset;
            result = PPPP_APIs.PPPP_Read(connectHandle, mode, this.readBuffer, this.readLength, timeout);

            try {
                // If the reported length does not fit in buf, arraycopy throws and the raw PPPP
                // result is returned with readStatus unchanged.
                System.arraycopy(this.readBuffer, 0, buf, offset, this.readLength[0]);
            } catch (Exception e) {
                return result;
            }

            offset += this.readLength[0];
            if (this.running) {
                // While running, a timeout is retried; a stopped camera gives up on the fourth
                // one, since retryCount is checked before it grows.
                if (result == PPPP_APIs.ERROR_PPPP_TIME_OUT) {
                    if (camera.isStopped()) {
                        if (retryCount >= 3) {
                            this.readStatus[0] = -1;
                            return result;
                        }
                        ++retryCount;
                    }

                    if (camera.getMode() == 1) {
                        // In mode 1, event 5213 is dispatched on the 11th timeout and then every
                        // 10 more, since the count is checked before it grows and reset to 0.
                        if (timeoutCount >= 10) {
                            eventBus.dispatchImageFrame(5213, camera, 0, 0);
                            timeoutCount = 0;
                        }
                        ++timeoutCount;
                    }
                    continue;
                }
            } else {
                // After a stop, a 0 result keeps reading, and two non-zero results in a row end it
                // with -2 reported as a timeout.
                if (result == 0) {
                    emptyReads = 0;
                } else {
                    ++emptyReads;
                }

                if (emptyReads < 2) {
                    continue;
                }

                this.readStatus[0] = -2;
                result = PPPP_APIs.ERROR_PPPP_TIME_OUT;
            }
            // While running, any result other than a timeout ends the loop after a single read.
            break;
        }

        return result;
    }

    public void restartAudioThread() {
        if (audioThread == null && cameraRef.get() != null) {
            // Stale blocks are dropped before the new worker starts.
            audioQueue.clear();
            audioThread = new AudioPlayThread(cameraRef.get(), audioQueue);
            audioThread.start();
        }
    }

    public void restartVideoThread() {
        if (videoThread == null && cameraRef.get() != null) {
            videoQueue.clear();
            videoThread = new VideoDecodeThread(cameraRef.get(), videoQueue);
            videoThread.start();
        }
    }

    public void stopAudioThread() {
        if (audioThread != null && cameraRef.get() != null) {
            // The worker is forgotten without waiting, so restartAudioThread can create a new one
            // at once.
            audioQueue.clear();
            audioQueue.add(endMarker);
            audioThread = null;
        }
    }

    public void shutdown() {
        // Clearing running winds down readFrame and the loop; the workers, then this thread, are
        // waited on, and run posts endMarker to the workers when it exits.
        running = false;

        if (isAlive()) {
            try {
                if (audioThread != null) {
                    audioThread.join();
                }

                if (videoThread != null) {
                    videoThread.join();
                }

                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        cameraRef.get().setAudioVideoThread(null);
    }

    @Override
    public void run() {
        // Workers start before the first read so queued blocks have a consumer.
        startWorkers();
        PacketHeader packetHeader = new PacketHeader();
        running = true;

        while (cameraRef.get() != null && cameraRef.get().isUpdating()
                && running) {
            ManagerCamera camera = cameraRef.get();
            if (camera == null) {
                continue;
            }

            // Wait while the queue is backed up
            if (camera.getMode() == 3 && videoQueue.size() >= 50) {
                try {
                    sleep(45L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            // Read the 4-byte frame descriptor, then the frame body of the size it gives
            readStatus[0] = 4;
            // readStatus starts as the request for 4 bytes.
            lastReadResult = readFrame(camera, camera.getConnectHandle(),
                    camera.getMode(), recvBuffer, readStatus, 500);

            if (readStatus[0] == -1) {
                break;
            }

            if (camera.isConnectionLost(lastReadResult)) {
                camera.setState(5006);
                eventBus.dispatchImageFrame(5006, camera, lastReadResult, 0);
                break;
            }

            // A positive value means the descriptor arrived; -2 from a stop skips the body.
            if (readStatus[0] > 0) {
                frameParser.setBytes(recvBuffer);
                frameType = frameParser.getLastByte();
                // The body length from the descriptor replaces the request for the next read.
                readStatus[0] = frameParser.getValue();

                // A length larger than either buffer is handled as a lost connection, state 5006.
                if (readStatus[0] > recvBuffer.length || readStatus[0] > readBuffer.length) {
                    camera.setState(5006);
                    eventBus.dispatchImageFrame(5006, camera, lastReadResult, 0);
                    break;
                }

                lastReadResult = readFrame(camera, camera.getConnectHandle(),
                        camera.getMode(), recvBuffer, readStatus, 500);

                if (readStatus[0] == -1) {
                    break;
                }

                if (camera.isConnectionLost(lastReadResult)) {
                    camera.setState(5006);
                    eventBus.dispatchImageFrame(5006, camera, lastReadResult, 0);
                    break;
                }

                if (readStatus[0] > 0 && camera.isUpdating() && running) {
                    if (readStatus[0] > 524288) {
                        camera.setState(5006);
                        eventBus.dispatchImageFrame(5006, camera, lastReadResult, 0);
                        break;
                    }

                    if (camera.isEnabled()) {
                        // Decryption works in place on recvBuffer using the camera's key bytes.
                        PacketCrypto.decryptPacket(camera.getKeyBytes(), frameType, recvBuffer, readStatus[0]);
                    }

                    if (frameType == 3) {
                        // Audio blocks are queued only while streaming and when the device-type
                        // check passes; otherwise they are dropped.
                        if (camera.isStreaming() &&
                                DeviceTypeChecker.isNotSpecialType(camera.getDeviceUid(), camera.getUid())) {
                            audioQueue.add(new DataBlock(recvBuffer, readStatus[0]));
                        }
                    } else if (frameType == 2) {
                        DataBlock dataBlock = new DataBlock(recvBuffer, readStatus[0]);
                        videoQueue.add(dataBlock);

                        // While recording, a video frame whose header kind is 0 is still queued
                        // and then ends the loop.
                        if (camera.isRecordStarted()) {
                            packetHeader.parse(recvBuffer, 0);
                            if (packetHeader.getKind() == 0) {
                                break;
                            }
                        }
                    } else if (frameType == 5) {
                        packetHeader.parse(recvBuffer, 0);
                        // The 16-byte header is parsed first, then the payload is shifted to
                        // offset 0 and handed on with its length reduced by 16.
                        System.arraycopy(recvBuffer, 16, recvBuffer, 0, recvBuffer.length - 16);

                        camera.getChunkBuffer().handleData(frameType, recvBuffer, readStatus[0] - 16);

                        byte[] header = new byte[12];
                        Arrays.fill(header, (byte) 0);
                        header[0] = 15;
                        // Example: header kind 2 sets byte 2 to 3.
                        header[2] = (byte) (packetHeader.getKind() + 1);
                        eventBus.dispatchData(8, camera, header);
                    }
                }
            }

            // After a stop with a negative read result, the connection buffer is checked once and
            // the loop ends.
            if (!running && lastReadResult < 0) {
                int[] size = new int[1];
                int[] count = new int[1];
                PPPP_APIs.PPPP_Check_Buffer(camera.getConnectHandle(),
                        camera.getMode(), size, count);
                break;
            }
        }

        // Each worker that exists gets endMarker so it can finish.
        if (videoThread != null) {
            videoQueue.add(endMarker);
        }

        if (audioThread != null) {
            audioQueue.add(endMarker);
        }

        ManagerCamera camera = cameraRef.get();
        if (camera != null) {
            // Cleared so the camera reports no audio-video thread and a new one can be started.
            camera.setAudioVideoThread(null);
        }
    }
}
