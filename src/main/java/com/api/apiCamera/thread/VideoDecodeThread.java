/*
 * Decodes queued H.264 video: run initialises the codec under a class-wide lock and takes
 * DataBlocks until the end marker, and decodeFrame decodes blocks with header id 0x0003 into
 * yuvBuffer. Decoded pixels are copied into an RGB_565 bitmap that is passed to FrameDispatcher,
 * with resolution changes reported as event 5112. Every 3 s, or on the first frame, the stream
 * statistics are dispatched. Whenever five or more blocks wait, trimQueue drops those before the
 * newest key frame.
 */
package com.api.apiCamera.thread;

import android.graphics.Bitmap;

import app.camera.listener.FrameDispatcher;
import app.packet.PacketHeader;
import app.camera.protocol.DataBlock;

import com.api.apiCamera.manager.ManagerCamera;
import com.decoder.util.H264Codec;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;

public class VideoDecodeThread extends Thread
{
	/**
	 * Static, so all instances share it: only one thread holds the statically called H264Codec
	 * between InitCodec and UninitCodec.
	 */
	private static Object decodeLock = new Object();
	volatile boolean running = false;
	long lastStatsTime = 0;

	PacketHeader frameHeader = new PacketHeader();
	boolean firstFrame = true;
	int[] decodeInfo = new int[4];
	/**
	 * The default size of 1920*960 = 1,843,200 bytes is exactly one 1280x720 frame at 2 bytes per
	 * pixel; larger frames reallocate it.
	 */
	byte[] yuvBuffer = new byte[1920*960];

	int videoWidth = 0;
	int videoHeight = 0;
	int frameBytes = 0;

	Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
	ByteBuffer pixelBuffer = ByteBuffer.wrap(yuvBuffer);

	private FrameDispatcher eventDispatcher = FrameDispatcher.getInstance();

	private WeakReference<ManagerCamera> monitorRef;
	private BlockingQueue<DataBlock> frameQueue;
	
	public VideoDecodeThread( ManagerCamera monitor , BlockingQueue<DataBlock> queue ){
		this.monitorRef = new WeakReference<ManagerCamera>( monitor );
		this.frameQueue = queue;
	}
	
	private void decodeFrame( byte[] packet ){
		// check if monitor is still alive
		ManagerCamera monitor = this.monitorRef.get();
		if( monitor== null ) return;
		frameHeader.parse(packet, 0);
		long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - this.lastStatsTime > 3000 || this.firstFrame) {
            this.lastStatsTime = currentTime;
            // report the stream statistics
            this.eventDispatcher.dispatchImageFrame(5111, monitor, this.frameHeader.getChannel(), monitor.getConnectionMode() );
            this.eventDispatcher.dispatchImageFrame(5112, monitor, this.videoWidth, this.videoHeight);
            this.eventDispatcher.dispatchVideoFrame(5114, monitor, 0, this.frameHeader.getPriority() );
            // pendingRetry becomes true only when the last decoded height exceeds 480.
            monitor.pendingRetry = (this.videoHeight>480);
        }
        // video frame
		if (frameHeader.getId() == 0x0003) {
			// skip decoding if the codec failed to initialize
	         if( ManagerCamera.getDecoderState()<0 )	return;
	         /** skip frames until the first one of kind 0 */
	         if (this.firstFrame && this.frameHeader.getKind() != 0) return;
			 this.firstFrame = false;

			 // The header's getTimestamp() value serves as the byte length of the frame. Each
			 // H264Decode call returns the bytes consumed, and the rest moves to the front: with
			 // 5000 bytes and 3000 consumed, 2000 remain at offset 0. A negative result stops
			 // decoding.
			 int frameSize = this.frameHeader.getTimestamp();
			 int processed = 0;
			 System.arraycopy(packet, 16, packet, 0, packet.length-16);
			 while( frameSize>0 ) {
				 processed = H264Codec.H264Decode(yuvBuffer, packet, frameSize, decodeInfo);
				 if( processed<0 ) {
					 frameSize = 0;
					 break;
				 }
				 if( !this.monitorRef.get().isUpdating() || this.running!=true) break;
				 frameSize -= processed;
				 if(frameSize<=0) {
					 frameSize = 0;
					 break;
				 }
                 System.arraycopy(packet, processed, packet, 0, frameSize);
			 }
			 // decodeInfo[0] above 0 signals a picture, with width in [2] and height in [3]; only
			 // a change of width triggers resizing.
			 if (decodeInfo[0] > 0){	
				 // check if width and height to allocate buffer
				 if (decodeInfo[2] > 0 && decodeInfo[2] != this.videoWidth) {
					 if( this.videoWidth!=0 ) {
						 H264Codec.H264Decode(yuvBuffer, packet, frameSize, decodeInfo);
					 }
					 this.videoWidth = decodeInfo[2];
					 this.videoHeight = decodeInfo[3];
					 // RGB_565 uses 2 bytes per pixel, so 640x480 needs 614,400 bytes.
					 this.frameBytes = this.videoWidth* this.videoHeight * 2;
		            /** reallocate buffer */
					 if (this.frameBytes > yuvBuffer.length) yuvBuffer = new byte[this.frameBytes];
					 bitmap = null;
		     	     bitmap = Bitmap.createBitmap(this.videoWidth, this.videoHeight, Bitmap.Config.RGB_565);
		     	     pixelBuffer = ByteBuffer.wrap(yuvBuffer, 0, this.frameBytes);
       	        	 // tell UI the resolution
       	        	 this.eventDispatcher.dispatchImageFrame( 5112, monitor, this.videoWidth, this.videoHeight );
		         }
		         // then fill some bytes to java bitmap object
              	 this.pixelBuffer = ByteBuffer.wrap(yuvBuffer, 0, this.frameBytes);
               	 // The buffer is rewrapped just above so that copying starts at position 0 and
               	 // picks up a reallocated yuvBuffer. The same bitmap object is dispatched for
               	 // every frame until the resolution changes.
               	 this.bitmap.copyPixelsFromBuffer(this.pixelBuffer);
               	 // tell UI refresh the view buffer
               	this.eventDispatcher.dispatchBitmap( this.bitmap, monitor );
			 }
		}
	}
	
	/**
	 * i counts the blocks since the start or since the previous key frame. Example: for a queue of
	 * [P, P, K, P], the key frame is reached with i = 2, so two blocks are polled, leaving [K, P].
	 */
	public void trimQueue(){
		// drop queued frames when too many are cached: each key frame (kind 0, as decodeFrame
		// starts from) drops the frames queued before it, so decoding goes on from the last one
        PacketHeader hdr = new PacketHeader();
        int i = 0;
        for( DataBlock p : this.frameQueue ){
        	if( p != null && p != ThreadRecvAudioVideoData.endMarker ){
        		hdr.parse(p.getData(), 0);
            	if( hdr.getKind()==0){
            		for( int j=0;j<i;++j) this.frameQueue.poll();
            		i = 0;
            	}
        	}
        	++i;
        }
        System.gc();
	}

	@Override
	public void run() {
		this.lastStatsTime = Calendar.getInstance().getTimeInMillis();
		// lock the decoder instance
		synchronized (VideoDecodeThread.decodeLock) {
			// A negative init result is stored as the decoder state, which makes decodeFrame skip
			// every video frame.
			ManagerCamera.setDecoderState(H264Codec.InitCodec((byte)1));

			((Buffer) pixelBuffer).clear();

			this.running = true;
			// decode raw stream
	        DataBlock b = null;
	        while( b!=ThreadRecvAudioVideoData.endMarker ){
	            // Trimming starts once 5 or more blocks are waiting.
	            if( frameQueue.size()>=5 )
	            	this.trimQueue();

	        	try {
					b = this.frameQueue.take();
					if( b==ThreadRecvAudioVideoData.endMarker ) break;
				} catch (InterruptedException e) {
					// An interruption does not end the thread; only the end marker does.
					e.printStackTrace();	b=null;
				}
	        	if( b != null ){
	        		decodeFrame(b.getData());
	        	}
	        }

			// The codec is released inside the lock, so the next instance's InitCodec runs only
			// after this one has finished.
			H264Codec.UninitCodec();
		}
	}

}
