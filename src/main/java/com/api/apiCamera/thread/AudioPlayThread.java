/*
 * Plays camera audio: run takes DataBlocks from the shared queue and passes each to playFrame,
 * which parses the 16-byte PacketHeader and writes the payload to an AudioTrack. Id 0x04ff is
 * written as raw PCM, and id 0x0500 is ADPCM that is decoded block by block into data first. The
 * first frame creates the track and resets the ADPCM decoder. releaseTrack and createTrack are
 * synchronized and share trackReady and audioTrack. The thread ends on the end marker, or when the
 * monitor is collected, and then releases the track.
 */
package com.api.apiCamera.thread;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import app.packet.PacketHeader;
import app.camera.protocol.DataBlock;
import app.camera.protocol.DeviceTypeChecker;

import com.api.apiCamera.manager.ManagerCamera;
import com.decoder.util.AdpcmCodec;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;

public class AudioPlayThread extends Thread 
{
	/** buffer for the decoded PCM output of one packet */
    byte[] data = new byte[4200];
	/**
	 * Holds one decoded ADPCM block: 160 input bytes become 640 PCM bytes, which is also the
	 * amount copied into data per block.
	 */
	byte[] m8kPcmData = new byte[160 * 4];
    PacketHeader mPacketHeader = new PacketHeader();
    /** use to judge if need to re-create audiotrack */
    private boolean trackReady = false;
    private AudioTrack audioTrack = null;
    private BlockingQueue<DataBlock> audioDataQueue;
    private WeakReference<ManagerCamera> monitorRef;

    public AudioPlayThread(ManagerCamera monitor, BlockingQueue<DataBlock> queue) {
        this.monitorRef = new WeakReference<ManagerCamera>(monitor);
        this.audioDataQueue = queue;
    }

    /**
     * Does nothing until a track has been created. A playing track is stopped and flushed before
     * it is released. If stop throws, the method returns before release, leaving trackReady true.
     */
    private synchronized void releaseTrack() {
        if (trackReady == false) {
            return;
        }
        if (audioTrack != null) {
            if (audioTrack.getPlayState() ==  AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) { e.printStackTrace(); return; }
                audioTrack.flush();
            }
            audioTrack.release();
            audioTrack = null;
        }
        trackReady = false;
    }

    /**
     * Channel 1 selects stereo and any other value mono; bitWidth 1 selects 16-bit and any other
     * value 8-bit. Returns false and creates nothing when a track is already ready, so callers
     * release first. It also returns false when the minimum buffer size is rejected or the
     * constructor throws.
     */
    private synchronized boolean createTrack(int frequency, int channel,
            int bitWidth) {
        if (trackReady == false) {
            int cot = AudioFormat.CHANNEL_OUT_MONO;
            if (channel == 1)
                cot = AudioFormat.CHANNEL_OUT_STEREO;
            int width = AudioFormat.ENCODING_PCM_8BIT;
            if (bitWidth == 1)
                width = AudioFormat.ENCODING_PCM_16BIT;

            int buf = AudioTrack.getMinBufferSize(frequency, cot, width);
            if (buf == AudioTrack.ERROR_BAD_VALUE || buf == AudioTrack.ERROR)
                return false;

            try{
                this.audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, frequency, cot, width,
                    buf, AudioTrack.MODE_STREAM);
            } catch( IllegalArgumentException exp ){
                exp.printStackTrace();
                return false;
            }
            
            trackReady = true;
            return true;
        }
        return false;
    }

    private boolean firstFrame = true;
    /** decode one frame */
    private void playFrame(byte[] packet, ManagerCamera monitor) {
        mPacketHeader.parse(packet, 0);
        // On the first frame only, the track is rebuilt at 8000 Hz, 16-bit. It is mono when
        // isNotSpecialType holds; otherwise the header's getLength() value picks the channel
        // layout. The ADPCM decoder is reset from the same header, and the thread moves to urgent
        // audio priority.
        if (firstFrame) {
            releaseTrack();
            firstFrame = false;
            boolean forceMono = DeviceTypeChecker.isNotSpecialType(monitor.getDeviceUid(), monitor.getUid());
            if( forceMono ){
                if(createTrack(8000, 0, 1)){
                    this.audioTrack.play();
                }
            } else {
                if(createTrack(8000, mPacketHeader.getLength(), 1)){
                    this.audioTrack.play();
                }
            }
            AdpcmCodec.resetDecoder(mPacketHeader.getLength(), mPacketHeader.getLevel());
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }
        // Without a track (its creation failed) the frame is dropped.
        if (this.audioTrack == null) return;

        // Shifting the payload over the 16-byte header lets the write and decode calls below read
        // from offset 0.
        int size = packet.length - 16;
        System.arraycopy(packet, 16, packet, 0, size);
        switch (mPacketHeader.getId()) {
        // raw PCM data
        case 0x04ff:
            this.audioTrack.write(packet, 0, size);
            break;
        // ADPCM data: each 160-byte block decodes to 640 bytes of PCM
        case 0x0500:
            int count = 0;
            // At most 4200 / 640 = 6 blocks fit in data. Example: a 1000-byte packet leaves 984
            // payload bytes, and 984 / 160 = 6 blocks, so 3840 PCM bytes are written; a tail under
            // 160 bytes is ignored.
            int blocks = Math.min(size / 160, this.data.length / (160 * 4));
            for(int i=0;i<blocks;++i){
                // The packet was already moved one block forward on each earlier pass.
                System.arraycopy(packet, i == 0 ? 0 : 160, packet, 0, size - i * 160);
                AdpcmCodec.decode(packet, 160, m8kPcmData);
                System.arraycopy(m8kPcmData, 0, this.data, count, 160*4);
                count+= (160*4);
            }            
            this.audioTrack.write(this.data, 0, count);
            break;
        // Other ids are dropped without output.
        default:
            break;
        }
    }

    @Override
    public void run() {
        DataBlock currentBlock = null;
        // Once more than 37 blocks wait (size is compared with 37.5), the whole backlog is
        // cleared, so playback resumes from newer data.
        double limitSize = 37.5;
        while (currentBlock != ThreadRecvAudioVideoData.endMarker) {
            ManagerCamera monitor = monitorRef.get();
            if( monitor==null ) break;

            // While talking, queued audio is discarded on every pass, and the loop spins without
            // waiting.
            if( monitor.isTalking()){
            	audioDataQueue.clear();
            	System.gc();
            	continue;
            }

            if (audioDataQueue.peek() == ThreadRecvAudioVideoData.endMarker) {
            	break;
            }

            if (audioDataQueue.size() > limitSize) {
                audioDataQueue.clear();
            }

            // An empty queue is polled again instead of blocking in take, so each pass rechecks
            // the monitor and the end marker.
            if (audioDataQueue.size() < 1) {
                continue;
            }

            // In mode 3 while playing, blocks stay queued and the loop sleeps 6 ms. The continue
            // in finally runs even after an interruption.
            if ( monitor.isPlaying() && monitor.getMode()==3 ) {
                try {
                    Thread.sleep(6);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    continue;
                }
            }

            try {
                currentBlock = audioDataQueue.take();
                if (currentBlock == ThreadRecvAudioVideoData.endMarker) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted take yields no block, so that pass plays nothing.
                currentBlock = null;
            }

            if (currentBlock != null) {
                playFrame(currentBlock.getData(), monitor);
            }
        }
        /** end of thread */
        if (this.audioTrack != null && this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                this.audioTrack.stop();
            } catch (IllegalStateException e) { e.printStackTrace(); return; }
            this.audioTrack.flush();
        }
        releaseTrack();
    }
}
