/*
 * Receives control packets on channel 0 of the monitor's PPPP connection. Each packet is read in
 * two steps: a 4-byte header whose last byte gives the packet type and whose value gives the
 * payload length, then the payload into the same receiveBuffer. Type 1 goes to handleLoginPacket.
 * Other types go to handleIoCommand, which copies payloads out and dispatches them through
 * FrameDispatcher; when monitor.isEnabled() holds, PacketCrypto decrypts them first. A lost
 * connection or an oversized length sets and dispatches state 5006 and ends the loop.
 * stopReceiving clears pppp_running and joins. On exit the audio/video thread's running flag is
 * cleared.
 */
package com.api.apiCamera.thread;

import app.camera.listener.FrameDispatcher;
import app.packet.PacketAddress;
import app.packet.PacketBody;
import app.packet.PacketConfig;
import app.packet.PacketPayload;
import app.packet.PacketSession;
import app.packet.PacketStatus;
import app.camera.protocol.ByteUtils;
import app.camera.protocol.CameraCommands;
import app.camera.protocol.DeviceTypeChecker;
import app.camera.protocol.PacketCrypto;

import com.api.apiCamera.manager.ManagerCamera;
import com.decoder.util.AESCodec;
import com.p2p.pppp_api.PPPP_APIs;

import java.lang.ref.WeakReference;
import java.util.Arrays;

// Thread to receive IO control data
public class ThreadRecvIOCtrl extends Thread
{
	/**
	 * Holds a packet's header and then its payload, each read from offset 0; 5120 bytes is also
	 * the largest payload run accepts.
	 */
	private byte[] receiveBuffer = new byte[5120];
	/**
	 * Each PPPP_Read lands here first and is then appended to the caller's buffer at the current
	 * fill offset.
	 */
	private byte[] extBuffer = new byte[5120];
	/**
	 * One-element arrays serve as in/out sizes: requestedSize is what run asks readPacket for (set
	 * to -2 when reads gave up), and actualSize is passed to PPPP_Read, which returns the byte
	 * count in it.
	 */
	private int[] requestedSize = new int[1];
	private int[] actualSize = new int[1];
	/**
	 * Volatile because stopReceiving clears it from another thread while run and readPacket read
	 * it.
	 */
	private volatile boolean pppp_running = false;
	private PacketAddress tempAddr = new PacketAddress();
	private FrameDispatcher eventDispatcher = FrameDispatcher.getInstance();
	private WeakReference<ManagerCamera> monitorRef;

	public ThreadRecvIOCtrl(ManagerCamera monitor)
	{
		this.monitorRef = new WeakReference<ManagerCamera>(monitor);
	}

	/**
	 * Branches on the major value of the PacketConfig parsed from the buffer. The 16 bytes at
	 * offset 16 are what gets decrypted or encrypted, with the password bytes as key.
	 */
	void handleLoginPacket(ManagerCamera monitor, byte[] packetBuf)
	{
		PacketConfig config = new PacketConfig();
		config.parse(packetBuf);

		switch( config.getMajor() ){
			case 3:
				// With minor 16 or higher, the payload is decrypted into monitor.getKeyBytes(); a
				// positive result marks the monitor online and dispatches state 5007. With a lower
				// minor, this step is skipped, but login is still marked answered below.
				if(config.getMinor()>=16 ){
					byte[] keyBytes = monitor.getPassword().getBytes();	// key
					byte[] data = new byte[16+4];
					System.arraycopy( packetBuf, 16, data, 0, 16 );
					if( AESCodec.AES_Decrypt(128, data, 16, keyBytes, keyBytes.length, monitor.getKeyBytes()  )>0 ){
						monitor.setOnline(true);
						monitor.setState(5007);
						eventDispatcher.dispatchImageFrame(5007, monitor, monitor.getConnectHandle(), 0);
					}
				}
				monitor.setLoginAnswered(true);
				CameraCommands.sendDualControl(monitor, true, (byte)0, (byte)0);
				// UIDs accepted by isAsPrefix get the device UID "DWS" directly; others get
				// command 5 with four zero bytes after an 8 ms pause.
				if( DeviceTypeChecker.isAsPrefix(monitor.getUid())){
					monitor.setDeviceUid("DWS");
				}else{
				 	 try {
						Thread.sleep(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					byte[] emptyArgs = new byte[4];
					Arrays.fill(emptyArgs, (byte)0);
					CameraCommands.sendCommand(monitor, 5, emptyArgs, 4);
				}
				break;
			// Marks login answered with state 5004, without setting the monitor online.
			case 4:
				monitor.setState(5004);
				eventDispatcher.dispatchImageFrame(5004, monitor, monitor.getConnectHandle(), 0);
				monitor.setLoginAnswered(true);
				break;
			// The payload encrypted with the password goes back as a 16-byte packet of type 2;
			// nothing is sent when encryption returns 0 or less.
			case 1:
				byte[] packet = new byte[16+16];
				byte[] keyBytes = monitor.getPassword().getBytes();	// key
				byte[] data = new byte[16+4];
				Arrays.fill(packet, (byte)0);
				System.arraycopy( packetBuf, 16, data, 0, 16 );
				if( AESCodec.AES_Encrypt(128, data, 16, keyBytes, keyBytes.length, packet  )>0 ){
					CameraCommands.sendPacket( monitor, 2, packet, 16, 1 );
				}
				break;
			default:
				break;
		}
	}

	/**
	 * PacketStatus supplies the code and the payload byte count, with the payload at offset 16.
	 * Each case requires a minimum count for its code and ignores shorter packets; unknown codes
	 * are ignored. Payloads are copied into a new array of exactly count bytes before dispatch,
	 * because receiveBuffer is overwritten by the next read.
	 */
	void handleIoCommand(ManagerCamera monitor, byte[] packetBuf)
	{
		PacketStatus packetStatus = new PacketStatus();
		packetStatus.parse(packetBuf, 0);
		byte[] buf;

		switch( packetStatus.getCode() ){
		case 0:
			if( packetStatus.getCount() >= 4 ){
				// The 32-bit value at offset 16 is sent as event 5113 through dispatchImageFrame,
				// not through dispatchData.
				int battery = ByteUtils.readInt32(packetBuf, 16);
				eventDispatcher.dispatchImageFrame(5113, monitor, 0, battery);
			}
			break;
		case 6:
			if( packetStatus.getCount() >= 56 ){
				buf = new byte[packetStatus.getCount()];
				System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
				PacketPayload devinfo = new PacketPayload();
				devinfo.parse(buf, 0);
				// The parsed name becomes the device UID, and a size above 0 sets hasRecordFile;
				// the raw copy is still dispatched under code 6.
				monitor.setDeviceUid( devinfo.getName() );
				monitor.setHasRecordFile(devinfo.getSize()>0);
				eventDispatcher.dispatchData(6, monitor, buf );
			}
			break;
		case 8:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 12 ){
				// Session ids 16, 19 and 20 trigger side effects before the payload is dispatched;
				// other ids are only dispatched.
				int sessionCode = new PacketSession(packetBuf, 16).getSessionId();
				if( sessionCode == 16 ){
					monitor.onLedChanged(false);
				}
				if( sessionCode == 20 ){
					monitor.release(false);
				}
				if( sessionCode == 19 ){
					monitor.release(false);
				}
				buf = new byte[packetStatus.getCount()];
				System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
				eventDispatcher.dispatchData(8, monitor, buf);
			}
			break;
		case 11:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 12 ){
				buf = new byte[packetStatus.getCount()];
				System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
				eventDispatcher.dispatchData(11, monitor, buf);
			}
			break;
		case 12:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 24 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            // Codes 12 and 48 each add one to monitor.pendingDelay per accepted packet.
	            monitor.pendingDelay++;
	            eventDispatcher.dispatchData(12, monitor, buf );
			}
			break;
		case 18:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 8 ){
				// Payload bytes 0, 1 and 3 become the motor, microphone and speaker flags; byte 2
				// is not read, and no payload goes with the dispatch.
				monitor.setHasMotor(packetBuf[16] != 0);
				monitor.setHasMicrophone(packetBuf[17] != 0);
				monitor.setHasSpeaker(packetBuf[19] != 0);
				eventDispatcher.dispatchData(18, monitor, null);
			}
			break;
		case 22:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(22, monitor, buf );
			}
			break;
		case 26:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(26, monitor, buf );
			}
			break;
		case 28:
			if( packetStatus.getCount() >= 4 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(28, monitor, buf );
			}
			break;
		case 30:
			if( packetStatus.getCount() >= 4 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(30, monitor, buf );
			}
			break;
		case 34:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(34, monitor, buf );
			}
			break;
		case 40:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(40, monitor, buf );
			}
			break;
		case 46:
			if( packetStatus.getCount() >= 264 ){
				buf = new byte[packetStatus.getCount()];
				System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
				eventDispatcher.dispatchData(46, monitor, buf);
			}
			break;
		case 48:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            monitor.pendingDelay++;
	            eventDispatcher.dispatchData(48, monitor, buf );
			}
			break;
		case 50:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(50, monitor, buf );
			}
			break;
		case 57:
			if( packetStatus.getCount() >= 16 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(57, monitor, buf );
			}
			break;
		case 68:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(68, monitor, buf );
			}
			break;
		case 72:
			if( packetStatus.getCount() >= 1 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(72, monitor, buf );
			}
			break;
		case 78:
			if( packetStatus.getCount() >= 2 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(78, monitor, buf );
			}
			break;
		case 82:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(82, monitor, buf );
			}
			break;
		case 86:
			if( packetStatus.getCount() >= 40 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(86, monitor, buf );
			}
			break;
		case 101:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 32 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(101, monitor, buf );
	            new PacketBody(buf, 0);
			}
			break;
		case 107:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 12 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(107, monitor, buf );
			}
			break;
		case 109:
			if( packetStatus.getCount() > 0 && packetStatus.getCount() >= 12 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(109, monitor, buf );
			}
			break;
		case 111:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(111, monitor, buf );
			}
			break;
		case 129:
			if( packetStatus.getCount() >= 8 ){
				buf = new byte[packetStatus.getCount()];
	            System.arraycopy(packetBuf, 16, buf, 0, packetStatus.getCount());
	            eventDispatcher.dispatchData(129, monitor, buf );
			}
			break;
		default:
			break;
		}
	 }

	 /**
	  * Reads size[0] bytes from the channel into buffer. While running, reads that only
	  * timed out (-3) are retried and any other result ends the read. Once stopped, reads
	  * go on until two fail in a row, which sets size[0] to -2 and returns -3.
	  */
	 int readPacket(int handle, byte channel, byte[] buffer, int[] size, int timeout)
	 {
		 int flagPktError = 0;
	 	 int pktLength = 0, count = 0;
	 	 int maxSize = size[0];

	 	 int result = -1;
	     while (pktLength < maxSize) {
	    	 // Each read asks only for the bytes still missing. Example: if 1 of 4 header bytes
	    	 // arrived before a timeout, the next read asks for 3 and appends them at offset 1.
	    	 actualSize[0] = maxSize - pktLength;
	         result = PPPP_APIs.PPPP_Read(handle, channel, this.extBuffer, this.actualSize, timeout);
	         count = this.actualSize[0];
	         System.arraycopy(this.extBuffer, 0, buffer, pktLength, count);
	         pktLength += count;
	         // While running, a successful read ends the loop even if it returned fewer bytes than
	         // requested; only timeouts are retried.
	         if (pppp_running == true) {
	             if (result == PPPP_APIs.ERROR_PPPP_TIME_OUT) continue;
	         } else {
	             if (result != 0) ++flagPktError;
	             else flagPktError = 0;

	             if (flagPktError < 2) continue;
	             this.requestedSize[0] = -2; // thread exit state
	             result = PPPP_APIs.ERROR_PPPP_TIME_OUT;
	         }
	         break;
	     }

	     // Returns the last PPPP_Read result, or the timeout code after two failures once stopped.
	     return result;
	 }

	 /**
	  * Once the flag is cleared, readPacket keeps reading until two reads fail in a row, so join
	  * can wait for those reads and for run's exit steps.
	  */
	 public void stopReceiving()
	 {
		 this.pppp_running = false;
		 try{
			 if( this.isAlive() ){
				 try {
					this.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			 }
		 }catch( NullPointerException npex ){
			 npex.printStackTrace();
		 }
	 }

	 @Override
	 public void run()
	 {
		 int ret = 0;
	     int avChannel = 0;
	     this.pppp_running = true;
	     ManagerCamera monitor = null;

	     do {
	    	 monitor = monitorRef.get();
	    	 // In a do-while, continue jumps to the loop condition, which ends the thread when the
	    	 // monitor is gone.
	    	 if(monitor==null) continue;
	         this.requestedSize[0] = 4;
	         ret = this.readPacket(monitor.getConnectHandle(), (byte) avChannel, this.receiveBuffer, this.requestedSize, 500);
	         if(  monitor.isConnectionLost(ret) ){	// read failed, connection lost
	        	 monitor.setState( 5006 );
	        	 eventDispatcher.dispatchImageFrame(5006, monitor, ret, 0);
	        	 break;
	         }
	         // A normal read leaves requestedSize at 4; it drops to -2 only when readPacket gave
	         // up after a stop, and then the header is ignored.
	         if (this.requestedSize[0] > 0) {
	             // the header holds the packet type and the payload size
	             this.tempAddr.setBytes(this.receiveBuffer);
	             int pktType = this.tempAddr.getLastByte();
	             // The payload length becomes the requested size, so the next read overwrites the
	             // header at offset 0 with the payload.
	             this.requestedSize[0] = this.tempAddr.getValue();
	             /** payload larger than the receive buffer */
	             if (this.requestedSize[0]>5120){
	            	 monitor.setState( 5006 );
		        	 eventDispatcher.dispatchImageFrame(5006, monitor, ret, 0);
	            	 break;
	             }
	             ret = this.readPacket(monitor.getConnectHandle(), (byte) avChannel, this.receiveBuffer, this.requestedSize, 500);
	             if( monitor.isConnectionLost(ret) ){
	            	 monitor.setState( 5006 );
		        	 eventDispatcher.dispatchImageFrame(5006, monitor, ret, 0);
	            	 break;
	             }
	             // A -2 from the payload read skips handling; pppp_running is already false then,
	             // so the loop condition ends the thread.
	             if( this.requestedSize[0]<=0 ){
	            	 continue;
	             }
	             if (this.requestedSize[0] > 5120){
	            	 monitor.setState( 5006 );
		        	 eventDispatcher.dispatchImageFrame(5006, monitor, ret, 0);
	            	 break;
	             }
	             if (pktType == 1) {
	                 this.handleLoginPacket(monitor, this.receiveBuffer);
	             } else {
            	 	if( !monitor.isEnabled() ){
                 	 	this.handleIoCommand(monitor, this.receiveBuffer);
            	 	} else {
                 	 	byte[] keyBytes = monitor.getKeyBytes(); // key
                 	 	// A negative decrypt result drops the packet without handling it.
                 	 	int result = PacketCrypto.decryptPacket(keyBytes, pktType, this.receiveBuffer, this.requestedSize[0]);
                 	 	if ( result>=0 ){
                 	 		this.handleIoCommand(monitor, this.receiveBuffer);
                 	 	}
            	 	}
	             }
	         }
	     } while( monitorRef.get()!=null && monitorRef.get().isUpdating() && pppp_running == true );

	     monitor = monitorRef.get();
	     // A monitor still in state 5001 when the loop ends moves to 5005, and the change is
	     // dispatched; other states are left alone.
	     if( monitor!=null && monitor.getState() == 5001 ){
	    	 monitor.setState( 5005 );
 	    	 eventDispatcher.dispatchImageFrame( 5005, monitor, 0, 0);
	     }

	     try {
	            ManagerCamera mnt = monitorRef.get();
	            if( mnt!=null && mnt.getAudioVideoThread()!=null ){
	                // Signals the monitor's audio/video thread through its running flag.
	                mnt.getAudioVideoThread().running = false;
	            }
	        } catch( NullPointerException npex ){
	            npex.printStackTrace();
	        }
	 }

}
