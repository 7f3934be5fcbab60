/*
 * Captures microphone audio at 8000 Hz, mono, 16-bit PCM and sends every positive read to the
 * camera through CameraCommands.sendTalkAudio with mode 2. Capture runs while the monitor exists,
 * is updating and recording is set. stopRecording, called from another thread, clears the flag,
 * waits for run to release the recorder, and removes the monitor's record file.
 */
package com.api.apiCamera.thread;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.camera.protocol.CameraCommands;

import com.api.apiCamera.manager.ManagerCamera;
import com.decoder.util.AdpcmCodec;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioRecordThread extends Thread {

    /**
     * Volatile because stopRecording writes it from another thread while run reads it on each
     * pass.
     */
    public volatile boolean recording = false;
    int minBufferSize = 0;
    int readSize = 0;
    int frameCount = 0;
    /**
     * 640 bytes hold 320 16-bit samples, which is 40 ms of audio at 8000 Hz.
     */
    byte[] buffer = new byte[640];
    byte mode = 2;
    private WeakReference<ManagerCamera> monitorRef;

    public AudioRecordThread(ManagerCamera monitor) {
        this.monitorRef = new WeakReference<ManagerCamera>(monitor);
    }

    /**
     * Waits 800 ms before clearing recording, then joins, so it returns only after run has stopped
     * and released the recorder. Last, it deletes the file at recordFilePath, if present, and
     * clears the path.
     */
    public void stopRecording() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.recording = false;
        try {
            if (this.isAlive()) {
                try {
                    this.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException npex) {
        }
        if (monitorRef.get().recordFilePath != null) {
            File file = new File(monitorRef.get().recordFilePath);
            if (file.exists()) {
                file.delete();
            }
            monitorRef.get().recordFilePath = null;
        }
    }

    @Override
    public void run() {
        
        int sampleRate = 8000;
        // The encoder state is reset at the start of each capture session.
        AdpcmCodec.resetEncoder(0, 0);
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        /* create AudioRecord instance */
        ManagerCamera mcurrent = monitorRef.get();
        AudioRecord audioRecord = null;
        if ( mcurrent!=null && mcurrent.isUpdating() ) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioRecord.startRecording();
        }
        
        recording = true;
        
        while( monitorRef.get()!=null && monitorRef.get().isUpdating() && recording ) {
            
            mcurrent = this.monitorRef.get();
            if( mcurrent==null ) continue;
            
            this.readSize = audioRecord.read(this.buffer, 0, this.buffer.length);

            // Only positive read counts are sent; zero and negative error codes are skipped.
            if ( this.readSize > 0 ){
                CameraCommands.sendTalkAudio(mcurrent, this.buffer, this.readSize, 0, this.mode);
            }

            if (recording == false){
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        
        }

        if ( audioRecord != null ) {
            audioRecord.stop();
            audioRecord.release();
        }
    }

}
