/*
 * Shows one camera's live stream or a recorded playback, with the buttons that drive it. onStart
 * reads the camera index and timestamp from the arguments, starts the session and a frame-rate
 * reporter, and registers this fragment as the session listener, which returns the camera's
 * ItemInfo. A non-zero timestamp selects playback controls at once; live controls are built on the
 * first refresh where the camera is pinned, guarded by controlsReady. Each onSessionUpdated
 * replaces the camera and refreshes the control set, connection text, stream info line and
 * recording icon, while onProgress feeds the frame rate into the same info line. onPause and
 * onStop undo what onStart set up, and clicks, long clicks and touches are dispatched by comparing
 * the view against the bound fields.
 */
package fr.lorvivik.homemotion.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.camera.protocol.FrameRateReporter;
import app.item.ItemInfo;

import com.api.apiCamera.manager.CameraManager;
import com.api.apiCamera.manager.CameraService;
import com.api.apiCamera.view.TouchedView;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityCameraArchives;
import fr.lorvivik.homemotion.dialog.CameraPositionDialog;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FragmentDetailCamera extends FragmentAlarmRefresh implements FrameRateReporter.ProgressListener, View.OnLongClickListener, CameraManager.SessionListener {
	
	@BindView(R.id.fragment_detail_camera_textview_infos_camera) 
	@Nullable
	TextView mTextViewInfosCamera;
	
	@BindView(R.id.fragment_detail_camera_touchedview) 
	TouchedView mTouchedView;
	
	@BindView(R.id.fragment_detail_camera_button_enregistrer) 
	@Nullable
	ImageButton mButtonEnregistrer;
	
	@BindView(R.id.fragment_detail_camera_button_micro) 
	@Nullable
	ImageButton mButtonMicro;
	
	@BindView(R.id.fragment_detail_camera_button_left) 
	ImageButton mButtonLeft;
	@BindView(R.id.fragment_detail_camera_button_right) 
	ImageButton mButtonRight;
	@BindView(R.id.fragment_detail_camera_button_down) 
	ImageButton mButtonDown;
	@BindView(R.id.fragment_detail_camera_button_up) 
	ImageButton mButtonUp;
	
	@BindView(R.id.fragment_detail_camera_button_position) 
	@Nullable
	ImageView mButtonPosition;
	
	@BindView(R.id.fragment_detail_camera_button_photo) 
	@Nullable
	ImageButton mButtonPhoto;
	
	@BindView(R.id.fragment_detail_camera_button_play) 
	@Nullable
	ImageButton mButtonPlay;
	
	@BindView(R.id.fragment_detail_camera_button_son) 
	@Nullable
	ImageButton mButtonSon;
	
	@BindView(R.id.fragment_detail_camera_button_archives) 
	@Nullable
	TextView mButtonArchives;
	
	@BindView(R.id.imageview_rec_icon) 
	@Nullable
	ImageView mImageViewRecIcon;
	
	@BindView(R.id.imageview_micro_icon) 
	@Nullable
	ImageView mImageViewMicroIcon;

	/**
	 * Local copy of the camera's sound state. onStart seeds it from camera.isSoundOn(),
	 * toggleSound flips it, and onLongClick picks its help text from it.
	 */
	private boolean										soundEnabled		= false;
	/**
	 * True after enterFullscreen and false after exitFullscreen; toggleFullscreen reads it to
	 * choose which one to call.
	 */
	private boolean                                     fullscreen            = false;

	/**
	 * Null until onStart finds arguments, then replaced by every onSessionUpdated. Most methods
	 * either check it or run only after a session exists.
	 */
	private ItemInfo				                    camera;
	private int							                cameraIndex;
	/**
	 * Starts at 0. toggleRecording refuses to record for 1, 2 and 3, and any other value lets
	 * recording start.
	 */
	private int											sdCardState			= 0;

	/**
	 * 0 means live viewing. Any other value is the playback start, which is passed to startSession
	 * and shown as a date in the info text.
	 */
	private long					                    playbackTimestamp	= 0;
	/**
	 * Starts true, so the first togglePlayback call flips it to false and starts playback.
	 */
	private boolean											paused				= true;
	
	private FrameRateReporter							frameRateReporter;
	
	/**
	 * Together with the fields below, these hold the last values shown in the info line, so a
	 * partial update keeps the rest of the text.
	 */
	private int videoHeight;
	private int videoWidth;
	private String connectionInfo;
	private int streamNumber;
	private float frameRate;
	
	/**
	 * Set by showPositionDialog; the three position branches in onClick cancel it, so they rely on
	 * the dialog having been shown first.
	 */
	private CameraPositionDialog						positionDialog;
	/**
	 * Set once a control set has been wired. refreshCameraState builds controls only while this is
	 * false, so the listeners are attached once per onStart pass.
	 */
	private boolean										controlsReady = false;
	
	
	
	private void setupControls() {
		// Set before any wiring, so refreshCameraState skips this on later updates of the same
		// onStart pass.
		controlsReady = true;
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mButtonEnregistrer.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_recording));
			mButtonEnregistrer.setOnClickListener(this);
			mButtonEnregistrer.setOnLongClickListener(this);

			if (camera.isTalkSupported()) {
				mButtonMicro.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(),R.drawable.visidom_btn_micro_off_resgen));
				mButtonMicro.setOnTouchListener(this);
				mButtonMicro.setVisibility(View.VISIBLE);
			}
			else {
				mButtonMicro.setVisibility(View.GONE);
			}
			// Long-press help is attached to the mic even when the button is hidden because talk
			// is not supported.
			mButtonMicro.setOnLongClickListener(this);

			if (camera.isSoundOn()) {
				mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_on));
			} else {
				mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_off));
			}
			mButtonSon.setOnClickListener(this);
			mButtonSon.setOnLongClickListener(this);

			mButtonPhoto.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(),R.drawable.selector_button_snapchot));
			mButtonPhoto.setOnClickListener(this);
			mButtonPhoto.setOnLongClickListener(this);
			
			mButtonArchives.setEnabled(true);
			mButtonArchives.setOnClickListener(this);
			
			// The position dialog button is offered only to a connected camera, like the direction
			// buttons below.
			if(camera.isConnected()){
				mButtonPosition.setVisibility(View.VISIBLE);
				mButtonPosition.setOnClickListener(this);
				mButtonPosition.setOnLongClickListener(this);
			}
			else {
				mButtonPosition.setVisibility(View.GONE);
			}
		}
		if(camera.isConnected()){
			mButtonDown.setVisibility(View.VISIBLE);
			mButtonLeft.setVisibility(View.VISIBLE);
			mButtonRight.setVisibility(View.VISIBLE);
			mButtonUp.setVisibility(View.VISIBLE);
			
			mButtonDown.setOnClickListener(this);
			mButtonLeft.setOnClickListener(this);
			mButtonRight.setOnClickListener(this);
			mButtonUp.setOnClickListener(this);
		}
		else {
			mButtonDown.setVisibility(View.GONE);
			mButtonLeft.setVisibility(View.GONE);
			mButtonRight.setVisibility(View.GONE);
			mButtonUp.setVisibility(View.GONE);
		}
	}

	/**
	 * Playback-mode controls. Recording, mic and archives are hidden, sound and snapshot stay, and
	 * play is shown. The direction buttons are left as the layout has them.
	 */
	private void setupPlaybackControls() {
		// onStart calls this directly for playback, so this flag also keeps refreshCameraState
		// from building the live controls afterwards.
		controlsReady = true;
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mButtonEnregistrer.setVisibility(View.GONE);
			mButtonMicro.setVisibility(View.GONE);
		    mButtonArchives.setVisibility(View.GONE);
		    
			if (camera.isSoundOn()) {
				mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_on));
			} else {
				mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_off));
			}
			mButtonSon.setOnClickListener(this);
			mButtonSon.setOnLongClickListener(this);

			mButtonPhoto.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(),R.drawable.selector_button_snapchot));
			mButtonPhoto.setOnClickListener(this);
			mButtonPhoto.setOnLongClickListener(this);
			
			mButtonPlay.setVisibility(View.VISIBLE);
			mButtonPlay.setOnClickListener(this);
		}
		
		
	}

	/**
	 * Returns true only if the permission is already granted. Otherwise it asks for it with
	 * request code 1 and returns false, so the touch that asked starts no talk and the user has to
	 * press again.
	 */
	private boolean requestAudioPermission() {
	    if (ContextCompat.checkSelfPermission(getActivity(),
	              Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

	        ActivityCompat.requestPermissions(getActivity(),
	                new String[]{Manifest.permission.RECORD_AUDIO},
	                1);
	        
	        return false;
	    }

	    return true;
	}
	

	
	/**
	 * Same pattern as requestAudioPermission, with request code 2. takeSnapshot saves nothing on
	 * the call that triggers the request.
	 */
	private boolean requestStoragePermission() {
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(getActivity(),
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					2);

			return false;
		}

		return true;
	}
	
	/**
	 * Builds yyyyMMdd_HHmmss_<millis>.jpg from the current local time. Calendar.MONTH counts from
	 * 0, so index 2 is written as "03". Milliseconds are not padded, so 7 ms gives "_7.jpg" and 70
	 * ms gives "_70.jpg".
	 */
	private static String buildSnapshotName() {
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR); 
		int month = calendar.get(Calendar.MONTH) + 1; 
		int day = calendar.get(Calendar.DAY_OF_MONTH); 
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND); 
		int milis = calendar.get(Calendar.MILLISECOND); 
		
		StringBuffer name = new StringBuffer();
		name.append(year);
		if(month < 10) name.append('0');
		name.append(month);
		if(day < 10) name.append('0');
		name.append(day);
		name.append('_');
		if(hour < 10) name.append('0');
		name.append(hour);
		if(minute < 10) name.append('0');
		name.append(minute);
		if(second < 10) name.append('0');
		name.append(second);
		name.append("_");
		name.append(milis);
		name.append(".jpg");
		
		return name.toString();
	}
	
	/**
	 * The cast assumes the host is an AppCompatActivity. On KitKat and later it uses sticky
	 * immersive mode, hiding both bars until a swipe; older versions get the fullscreen window
	 * flag, plus low-profile on Ice Cream Sandwich.
	 */
	private void enterFullscreen() {
		// hide actionbar
		if (((AppCompatActivity) this.getActivity()).getSupportActionBar() != null)
			((AppCompatActivity) this.getActivity()).getSupportActionBar().hide();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // immersive mode
        	this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			// hide status bar
			this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// low-profile mode
				this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}

		fullscreen = true;
    }

	/**
	 * A negative index attaches no bundle. The keys written here are the ones onStart reads back.
	 */
	public static FragmentDetailCamera newInstance(int index, long timestamp) {
		FragmentDetailCamera fragment = new FragmentDetailCamera();
		if (index >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("INDEX_CAMERA", index);
			bundle.putLong("TIMESTAMP", timestamp);
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	
	/**
	 * The three position buttons handled in onClick each send a goTo call and cancel this dialog.
	 * The dialog is shown through the activity's framework FragmentManager.
	 */
	private void showPositionDialog() {
		AnalyticsEvents.logVisidomCameraPosition(mContext);
		positionDialog = CameraPositionDialog.newInstance(this);
		positionDialog.show(this.getActivity().getFragmentManager(), "dialog");
	}

	/**
	 * Only landscape toggles; a tap on the video in portrait does nothing.
	 */
	private void toggleFullscreen() {
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(fullscreen) {
				exitFullscreen();
			}
			else { 
				enterFullscreen();
			}
		}
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 80. It returns false on a null or empty path or on any
	 * exception, and true only after both flush and close succeed. On failure it closes the stream
	 * if it was opened.
	 */
	private boolean saveBitmap(String pathname, Bitmap bitmap) {
		boolean success = false;
		
		if (pathname == null || pathname.length() <= 0) {
			return false;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pathname);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			success = true;
		} 
		catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}

		return success;
	}
	
	
	/**
	 * getConnectionMode() carries the connection state here: -1, 0 or 1. Any other value leaves the
	 * previous text, which starts as the "connecting" string.
	 */
	private void updateConnectionText() {
		if(camera.getConnectionMode() == -1)
			connectionInfo = getString(R.string.visidom_import_info_connect_fail);
		else if(camera.getConnectionMode() == 0)
			connectionInfo = getString(R.string.visidom_import_Direct_Connection);
		else if(camera.getConnectionMode() == 1)
			connectionInfo = getString(R.string.visidom_import_Relay_Connection);
	}
	
	/**
	 * Does nothing in landscape, during playback (where onStart put the date in this text) or when
	 * detached from an activity. The text is set through runOnUiThread, so callers on any thread
	 * can use it.
	 */
	private void updateStreamInfo() {
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (playbackTimestamp == 0 && getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A zero width or height keeps the previous value, so a stream that once
						// reported 1280x720 keeps showing that until a new non-zero size arrives.
						if (camera.getVideoHeight() != 0)
							videoHeight = camera.getVideoHeight();

						if (camera.getVideoWidth() != 0)
							videoWidth = camera.getVideoWidth();

						// When getState() is 5007, a stream number of 0 or less keeps the previous one.
						// For any other state it is always taken.
						if (camera.getState() == 5007 && camera.getStreamNumber() > 0)
							streamNumber = camera.getStreamNumber();
						else if (camera.getState() != 5007)
							streamNumber = camera.getStreamNumber();

						// For example 640, 360, the connection text, stream 2 and a rate of 14.968
						// give "640x360 - <text> N=2 14.97FPS". The default locale decides the
						// decimal separator.
						String text = String.format("%dx%d - %s N=%d %.2fFPS",
								videoWidth, videoHeight,
								connectionInfo,
								streamNumber,
								frameRate);

						if (mTextViewInfosCamera != null) {
							mTextViewInfosCamera.setText(text);
						}
					}
				});
			}
		}
	}
	
    /**
     * On KitKat and later, the layout flags are kept so content stays laid out as in fullscreen,
     * but the hide flags are dropped so the bars return. Older versions clear low-profile and the
     * fullscreen window flag.
     */
    private void exitFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    );
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.getActivity().getWindow().getDecorView().setSystemUiVisibility(0);
            }
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        fullscreen = false;    
    }
    
	/**
	 * Portrait only. When getEnabled() is true it shows the REC icon and the active recording
	 * drawable, otherwise it restores the idle selector. This runs after every session update, so
	 * it corrects the icon toggleRecording set early.
	 */
	private void updateRecordIcon() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An update posted before the screen was left reaches no detached screen.
					if (!isAlive()) {
						return;
					}
					if (camera.getEnabled()) {
						mImageViewRecIcon.setVisibility(View.VISIBLE);
						mButtonEnregistrer.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_recording_video_resgen));
					} else {
						mImageViewRecIcon.setVisibility(View.GONE);
						mButtonEnregistrer.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_recording));
					}
				}
			});
		}
	}
	
    /**
     * The control set is built once per onStart pass, and only once the camera reports
     * getPinned(). If a session update arrives while not pinned, a later one tries again. The
     * stream info and record icon calls post their own UI-thread work, so they sit outside this
     * runnable.
     */
    private void refreshCameraState() {
		// update on UI
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An update posted before the screen was left reaches no detached screen.
				if (!isAlive()) {
					return;
				}
				// A non-zero playbackTimestamp picks the playback set; 0 picks the live set.
				if(!controlsReady) {
					if(camera.getPinned()) {
						if (playbackTimestamp == 0) {
							setupControls();
						}
						else {
							setupPlaybackControls();
						}
					}
				}
				updateConnectionText();
			}
		});
		updateStreamInfo();
		updateRecordIcon();
	}

	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

    /**
     * Releases what onStart set up: it unbinds the view, stops the talk-back for this index, stops the
     * frame-rate reporter and ends the camera's session.
     */
    @Override
    public void onPause() {
        super.onPause();
   		mTouchedView.unbindCamera();

        if (camera != null) {
			// Stops any push-to-talk still running for this index, for example when the screen is
			// left while the mic button is held.
			CameraService.stopTalk(getContext(), cameraIndex);
		}
        
        if(frameRateReporter != null) {
        	frameRateReporter.stop();
        }
		// In demo mode, as reported by HelperAlarmPreference, the session is left running here.
		if (!HelperAlarmPreference.isModeDemo(getContext())){
			CameraService.stopSession(getContext(), cameraIndex);
		}
        
    }

	/**
	 * Ends the session updates that onStart registered for, and that onStart registers for again.
	 */
	@Override
	public void onStop() {
		if (camera != null) {
			// Passing null as the listener ends the updates for this index.
			CameraService.registerListener(getContext(), cameraIndex, null);
		}
		super.onStop();
	}
    
	/**
	 * start video recording
	 */
	public void toggleRecording() {
		AnalyticsEvents.logVisidomCameraSave(mContext);

		if(camera == null)
			return;

		if (camera != null && !camera.hasSdCard()) {
			showToast(getString(R.string.visidom_import_tips_format_no_sdcard));
		} else if (sdCardState == 1) {
				showToast(getString(R.string.visidom_import_tips_sdcard_recording));
		} else if (sdCardState == 2) {
				showToast(getString(R.string.visidom_import_tips_sdcard_formating));
		} else if (sdCardState == 3) {
				showToast(getString(R.string.visidom_import_tips_format_no_sdcard));
		} else {
			if (camera != null) {
				mButtonEnregistrer.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_recording_video_resgen));
				mImageViewRecIcon.setVisibility(View.VISIBLE);
				CameraService.startRecording(cameraIndex);
			}
		}
		

	}
	
	/**
	 * Reads the camera index and timestamp written by newInstance. The object returned by
	 * registerListener is used without a null check just below, so it must not be null. Live
	 * controls are built here only when getState() is 5007; otherwise they wait for
	 * onSessionUpdated.
	 */
	@Override
	public void onStart() {
		super.onStart();
        // Reset so that this start pass wires its listeners again on the first suitable refresh.
        controlsReady = false;

		if (getArguments() != null) {

			cameraIndex = getArguments().getInt("INDEX_CAMERA");
			mTouchedView.bindCamera(cameraIndex);

			// Bundle.getLong gives 0 when the key is absent, which selects live mode.
			playbackTimestamp = getArguments().getLong("TIMESTAMP");

			// The session is started before registerListener, so the ItemInfo returned below
			// belongs to the session just opened.
			CameraService.startSession(getContext(), cameraIndex, playbackTimestamp);

			// A new reporter is made on each start; its onProgress callbacks update frameRate and
			// the info line.
			frameRateReporter = new FrameRateReporter(this);
			frameRateReporter.start();
			
			camera = CameraService.registerListener(getContext(), cameraIndex, this);

			if(playbackTimestamp != 0) {
				if(mTextViewInfosCamera != null) {
					// Both patterns come from resources, and the date and hour are shown on two
					// lines. updateStreamInfo never overwrites this text because playbackTimestamp
					// is not 0.
					String date = new SimpleDateFormat(mContext.getString(R.string.format_date_day_long), Locale.getDefault()).format(playbackTimestamp);
					String hour = new SimpleDateFormat(mContext.getString(R.string.format_date_hour), Locale.getDefault()).format(playbackTimestamp);
					mTextViewInfosCamera.setText(date+"\n"+hour);
				}
				setupPlaybackControls();
			}
			else {
				if (camera.getState() ==  5007) 
					refreshCameraState();
			}

			// Read after the mode is chosen, so toggleSound flips from the camera's current sound
			// state.
			soundEnabled = camera.isSoundOn();

		}
	}
	
	/**
	 * save the current frame as a JPEG snapshot
	 */
	public void takeSnapshot() {
		// retrieve current picture
		if(requestStoragePermission()) {
			AnalyticsEvents.logVisidomCameraPhoto(mContext);
			
			// Snapshots go to a folder directly under the external storage root. A
			// SecurityException from mkdir ends the method without a toast.
			File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/alarme_lorvivik");
			if (dest.exists() == false) {
				try {
					dest.mkdir();
				} catch (SecurityException e) {
					return;
				}
			}
	
			String filepath = dest.getAbsoluteFile().toString() + "/" + buildSnapshotName();

			Bitmap bitmap = null;
			// getLastFrame() can give null, for example before any frame has been drawn, which
			// leads to the failure toast.
			if (mTouchedView != null)
				bitmap = mTouchedView.getLastFrame();
	
			// Only a saved frame triggers the media scan, which makes the file visible to other
			// apps, and the success toast. The scan callback does nothing.
			if (bitmap != null && saveBitmap(filepath, bitmap)) {
				MediaScannerConnection.scanFile(mContext, new String[] { filepath }, null, new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
				showToast(getString(R.string.visidom_import_tips_snapshot1));

			} else {
				showToast(getString(R.string.visidom_import_tips_snapshot0));
			}
	
		}
	}

	/**
	 * toggle playback pause
	 */
	public void togglePlayback() {
		// The flag is flipped first, then acted on: true sends pausePlayback and shows the play
		// icon, false sends startPlayback and shows the stop icon.
		paused = !paused;
		if(paused) {
			if (camera != null) {
				AnalyticsEvents.logVisidomCameraPause(mContext);
				CameraService.pausePlayback(cameraIndex);
				mButtonPlay.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_play_resgen));
			}
		}
		else {
			if (camera != null) {
				AnalyticsEvents.logVisidomCameraPlay(mContext);
				CameraService.startPlayback(cameraIndex);
				mButtonPlay.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_stop_resgen));
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Initial text for the info line until updateConnectionText gets a known connection mode.
		connectionInfo = getString(R.string.visidom_import_info_connecting);
		// Opening in landscape starts in fullscreen; a tap on the video toggles it after that.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			enterFullscreen();
		
		mTouchedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == mTouchedView) {
					toggleFullscreen();
				}
			}
		});
		
		mTouchedView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.lorvivik_camera_placeholder_resgen));
		
	}
	
	public void toggleSound() {
		// The event is logged even when no camera is bound and the method returns early.
		AnalyticsEvents.logVisidomCameraSound(mContext);
		
		if(camera == null)
			return;

		// The flag flips first and is written to the camera, then the icon is set and sound is
		// started or stopped to match.
		soundEnabled = !soundEnabled;
		if (camera != null) {
			camera.setSoundOn(soundEnabled);
		}

		if(soundEnabled){
			mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_on));
			CameraService.startSound(getContext(), cameraIndex);
		}
		else
		{
			mButtonSon.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.selector_button_sound_off));
			CameraService.stopSound(getContext(), cameraIndex);
		}
	}
	
	/**
	 * Push-to-talk. DOWN starts talk only with a camera and granted audio permission. UP always
	 * restores the idle icon and calls stopTalk, even if talk never started. Returning true
	 * consumes every event, so the UP reaches this handler; the analytics call runs for every
	 * event, moves included.
	 */
	public boolean handleMicTouch(View button, MotionEvent event) {
		AnalyticsEvents.logVisidomCameraMic(mContext);
		if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
			if (camera != null && requestAudioPermission()) {
				mButtonMicro.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_micro_on_resgen));
				mImageViewMicroIcon.setVisibility(View.VISIBLE);
				CameraService.startTalk(getContext(), cameraIndex);
			}
		} else if((event.getAction() == MotionEvent.ACTION_UP)) {
			mButtonMicro.setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.visidom_btn_micro_off_resgen));
			mImageViewMicroIcon.setVisibility(View.GONE);
			CameraService.stopTalk(getContext(), cameraIndex);	
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Fragment buttons are matched by identity. The position dialog's buttons are matched by
		// id, since those views belong to the dialog. Anything else goes to the base class.
		if (v == mButtonArchives) {
			startActivity(ActivityCameraArchives.createIntent(mContext, cameraIndex));
		}
		else if(v == mButtonEnregistrer) {
			toggleRecording();
		}
		else if (v == mButtonPhoto) {
			takeSnapshot();
		}
		else if (v == mButtonSon) {
			toggleSound();
		}
		else if(v == mButtonPlay) {
			togglePlayback();
		}
		else if(v == mButtonPosition) {
			showPositionDialog();
		}
		else if(v.getId() == R.id.dialog_fragment_detail_camera_position1) {
			CameraService.goToPosition1(cameraIndex);
			positionDialog.cancel();
		}
		else if(v.getId() == R.id.dialog_fragment_detail_camera_position2) {
			CameraService.goToPosition2(cameraIndex);
			positionDialog.cancel();
		}
		else if(v.getId() == R.id.dialog_fragment_detail_camera_position3) {
			CameraService.goToPosition3(cameraIndex);
			positionDialog.cancel();
		}
		
		else if(v == mButtonLeft) {
			AnalyticsEvents.logVisidomMotorizedLeft(mContext);
			CameraService.moveLeft(cameraIndex);
		}
		else if(v == mButtonRight) {
			AnalyticsEvents.logVisidomMotorizedRight(mContext);
			CameraService.moveRight(cameraIndex);
		}
		else if(v == mButtonDown) {
			AnalyticsEvents.logVisidomMotorizedBottom(mContext);
			CameraService.moveDown(cameraIndex);
		}
		else if(v == mButtonUp) {
			AnalyticsEvents.logVisidomMotorizedTop(mContext);
			CameraService.moveUp(cameraIndex);
		}
		else
			super.onClick(v);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Each long-press shows help for its button and returns true to consume the press; any
		// other view returns false so it is not consumed.
		if(v == mButtonEnregistrer) {
			showToast(getString(R.string.ecran_camera_detail_help_button_recording));
			return true;
		}
		else if(v == mButtonMicro) {
			showToast(getString(R.string.ecran_camera_detail_help_button_micro));
			return true;
		}
		else if(v == mButtonSon) {
			// The help text follows the current sound state, so it describes on or off as shown.
			if(soundEnabled)
				showToast(getString(R.string.ecran_camera_detail_help_button_sound_on));
			else
				showToast(getString(R.string.ecran_camera_detail_help_button_sound_off));
			return true;
		}
		else if(v == mButtonPhoto) {
			showToast(getString(R.string.ecran_camera_detail_help_button_snapshot));
			return true;
		}
		else if(v == mButtonPosition) {
			showToast(getString(R.string.ecran_camera_detail_help_button_position));
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the mic uses touch handling, for push-to-talk; other touches go to the base class.
		if(v == mButtonMicro) {
			return handleMicTouch(v, event);
		}
		return super.onTouch(v, event);
	}

	
	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_detail_camera;
	}


	
	@Override
    protected boolean shouldShowSystemState() {
    	// The system state is shown in portrait only; in landscape the video can take the whole
    	// screen.
    	if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    		return true;
    	
    	return false;
    }

	@Override
	public void onProgress(float frameRate) {
		// Stored before updateStreamInfo so the info line shows the new rate, to two decimals.
		this.frameRate = frameRate;
		updateStreamInfo();
	}

	@Override
	public void onSessionUpdated(ItemInfo session) {
		// Later reads of camera use the latest ItemInfo instead of the one returned in onStart.
		camera = session;
		refreshCameraState();
	}
	
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    	
    }
    
}
