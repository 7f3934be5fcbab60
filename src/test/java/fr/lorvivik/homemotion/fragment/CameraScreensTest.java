/*
 * Drives the IP-camera screens from a login into the central, with the P2P library pointed at a
 * StandInCameraServer through a system property set in setUp. Each test opens the Visidom list
 * through the drawer, then the add form, the live view or the archives. next() builds each
 * activity the app starts from its Intent with a Robolectric controller kept in opened, so
 * recreate() and later lifecycle steps can reach it. Assertions read both the screens and the
 * StandInCamera, which records the commands, pan, tilt, talk level and recordings it receives.
 * tearDown drains and releases CameraService before stopping both servers.
 */
package fr.lorvivik.homemotion.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.protocol.CameraStore;
import app.item.ItemImage;
import app.item.ItemParcel;

import com.api.apiCamera.manager.CameraService;
import com.api.apiCamera.view.TouchedView;
import com.p2p.pppp_api.PPPP_APIs;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityAddCameraVisidom;
import fr.lorvivik.homemotion.activity.ActivityCameraArchives;
import fr.lorvivik.homemotion.activity.ActivityDetailCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import standin.CentraleServer;
import standin.camera.StandInCamera;
import standin.camera.StandInCameraServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IP-camera screens, from the app's start, against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreensTest {

    /**
     * The camera id: the add form types its second and third parts, 000001 and ABCDE, and other
     * tests store it with the password secret.
     */
    private static final String DID = "CGSF-000001-ABCDE";

    private CentraleServer central;
    private StandInCameraServer cameras;
    private StandInCamera device;
    /**
     * Controllers of the activities built by next(), in build order; recreate() and the lifecycle
     * steps of the tests look an activity's controller up here.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        central = CentraleServer.start(0, "1234");
        AppDriver.configure(central);
        cameras = new StandInCameraServer(0);
        // One camera with this id, the password secret and the model string IPCAM-PT-TALK; tests
        // read what it receives through device.
        device = cameras.addCamera(new StandInCamera(DID, "secret", "IPCAM-PT-TALK", 32768));
        cameras.start();
        // Points the P2P library at this test's camera server, whose address is known only after
        // start.
        System.setProperty(PPPP_APIs.SERVER_PROPERTY, cameras.getAddress());
    }

    @After
    public void tearDown() throws Exception {
        // Ends the camera service this test's screens started, as the SDK's release does.
        Field instance = CameraService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CameraService service = (CameraService) instance.get(null);
        if (service != null) {
            // What the screens posted to the service's threads runs first: run after the release, it
            // would build a service on this test's cameras for the next test.
            for (String name : new String[] {"cameraHandler", "startHandler"}) {
                Field field = CameraService.class.getDeclaredField(name);
                field.setAccessible(true);
                // A Handler runs tasks in the order they were posted, so once this latch opens,
                // every task posted before it without delay has run; each wait is capped at 10 s.
                CountDownLatch done = new CountDownLatch(1);
                ((Handler) field.get(service)).post(done::countDown);
                assertTrue(done.await(10, TimeUnit.SECONDS));
            }
            // onEvent ends the service only after both handlers are drained.
            service.onEvent();
        }
        // The camera server stops first, then AppDriver is reset and the central stops.
        cameras.stop();
        AppDriver.reset();
        central.stop();
    }

    private static ListView openCameraList() {
        // Logs in with 1234 and selects drawer position 3, the Visidom screen, and returns its
        // camera list.
        Fragment list = AppDriver.select(AppDriver.login("1234"), 3);
        assertTrue(list instanceof FragmentVisidom);
        return list.getView().findViewById(R.id.fragment_visidom_list_camera);
    }

    /**
     * Opens the activity that from started last, and pauses and stops from as the system does.
     */
    private Activity next(Activity from, Class<? extends Activity> type) {
        // Activities not built here, such as the central opened by login, have no controller in
        // opened and are left running.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == from) {
                controller.pause().stop();
            }
        }
        // setup() takes the new activity through create, start and resume with the same intent;
        // idling then runs what it posted while starting.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        AppDriver.idle();
        return controller.get();
    }

    /**
     * Recreates an opened activity as a configuration change does; returns the new one.
     */
    /** Taps the live view's archives button once it is enabled, and returns the archives screen that it opens. */
    private Activity openArchives(Activity live) {
        View archivesButton = live.findViewById(R.id.fragment_detail_camera_button_archives);
        AppDriver.waitFor(archivesButton::isEnabled);
        archivesButton.performClick();
        return next(live, ActivityCameraArchives.class);
    }

    /**
     * Finds the activity's controller among those next built; recreate saves its state and builds
     * a new instance, which controller.get() then returns. An activity not built by next fails the
     * test.
     */
    private Activity recreate(Activity activity) {
        for (ActivityController<? extends Activity> controller : opened) {
            if (controller.get() == activity) {
                controller.recreate();
                AppDriver.idle();
                return controller.get();
            }
        }
        throw new AssertionError("not opened");
    }

    private static ItemImage row(ListView list) {
        // The first row of the list, read as the app's ItemImage.
        return (ItemImage) list.getAdapter().getItem(0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, at point 0,0 with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    private Activity openLiveView() {
        // Stores the camera under the name Salon before the list opens, so that the list shows one
        // row.
        CameraStore.updateCamera(AppDriver.context(), new ItemParcel(DID, "secret", "Salon"));
        ListView list = openCameraList();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The list's context is the central activity, from which the row click starts
        // ActivityDetailCamera.
        Activity live = next((Activity) list.getContext(), ActivityDetailCamera.class);
        TouchedView video = live.findViewById(R.id.fragment_detail_camera_touchedview);
        // The live view counts as ready once its touched view holds a frame.
        AppDriver.waitFor(() -> video.getLastFrame() != null);
        return live;
    }

    @Test
    public void theListShowsTheStoredCamerasWithTheirPictureAndRemovesOne() {
        CameraStore.updateCamera(AppDriver.context(), new ItemParcel(DID, "secret", "Entrée"));
        ListView list = openCameraList();
        // Waits for both the row and its picture.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 && row(list).getBitmap() != null);
        // The row's url field holds the camera's name; the test expects status 5007 and a picture
        // 320 pixels wide.
        assertEquals("Entrée", row(list).getUrl());
        assertEquals(5007, row(list).getStatus());
        assertEquals(320, row(list).getBitmap().getWidth());

        // A long press on row 0 opens the remove dialog tagged dialog_remove; idling lets it
        // attach.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AppDriver.idle();
        DialogFragment dialog = (DialogFragment) ((androidx.fragment.app.FragmentActivity) list.getContext())
                .getSupportFragmentManager().findFragmentByTag("dialog_remove");
        dialog.getDialog().findViewById(R.id.dialog_remove_button_supprimer).performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 0);
        // The removal reaches the CameraStore as well as the list.
        assertTrue(CameraStore.loadCameras(AppDriver.context()).getCameras().isEmpty());
    }

    @Test
    public void aCameraIsAddedWithItsIdAndPasswordThenNamed() {
        ListView list = openCameraList();
        ((View) list.getParent()).findViewById(R.id.fragment_textview_visidom_add_camera).performClick();
        Activity add = next((Activity) list.getContext(), ActivityAddCameraVisidom.class);
        ((EditText) add.findViewById(R.id.edit_text_second_did_part)).setText("000001");
        EditText third = add.findViewById(R.id.edit_text_third_did_part);
        EditText password = add.findViewById(R.id.edit_text_password_camera);
        View submit = add.findViewById(R.id.button_continue_add_camera);

        // First try: a wrong third part gives the wrong-id toast; second try: the right id with a
        // wrong password gives the password toast; the third try goes through.
        third.setText("ZZZZZ");
        password.setText("secret");
        submit.performClick();
        AppDriver.waitFor(() -> add.getString(R.string.erreur_camera_did_incorrect).equals(toast()));

        third.setText("ABCDE");
        password.setText("wrong");
        submit.performClick();
        AppDriver.waitFor(() -> add.getString(R.string.erreur_camera_password_incorrect).equals(toast()));

        password.setText("secret");
        submit.performClick();
        // Robolectric plays view animations without drawing them: once the naming screen replaces the
        // form, the form's endless progress animation would keep the main looper busy, so it stops here.
        add.findViewById(R.id.progress_add_camera_imageview_animation).clearAnimation();
        // The naming field exists only once the naming screen has replaced the form.
        AppDriver.waitFor(() -> add.findViewById(R.id.edit_text_name_camera) != null);
        ((EditText) add.findViewById(R.id.edit_text_name_camera)).setText("Garage");
        add.findViewById(R.id.button_ok_name_camera).performClick();

        // Confirming the name finishes the activity with RESULT_OK and stores the name as the
        // camera's url.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Garage", CameraStore.loadCameras(add).findCamera(DID).url);
        // The list then shows the new row under its new name.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 && "Garage".equals(row(list).getUrl()));
    }

    @Test
    public void aCameraIsAddedWhileItsScreensAreRecreated() {
        ListView list = openCameraList();
        ((View) list.getParent()).findViewById(R.id.fragment_textview_visidom_add_camera).performClick();
        // The form's dialog shows as a configuration change recreates the screen: it shows again.
        Activity add = recreate(next((Activity) list.getContext(), ActivityAddCameraVisidom.class));
        // The tips dialog sits in the framework FragmentManager, not the support one, under the
        // tag dialog.
        android.app.DialogFragment tips = (android.app.DialogFragment) add.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(tips.getDialog().isShowing());
        ((EditText) add.findViewById(R.id.edit_text_second_did_part)).setText("000001");
        ((EditText) add.findViewById(R.id.edit_text_third_did_part)).setText("ABCDE");
        ((EditText) add.findViewById(R.id.edit_text_password_camera)).setText("secret");
        add.findViewById(R.id.button_continue_add_camera).performClick();
        // The progress animation is stopped for the same reason as in the previous test.
        add.findViewById(R.id.progress_add_camera_imageview_animation).clearAnimation();
        AppDriver.waitFor(() -> add.findViewById(R.id.edit_text_name_camera) != null);

        // The naming screen is recreated too: it still adds the camera that the form checked.
        Activity naming = recreate(add);
        ((EditText) naming.findViewById(R.id.edit_text_name_camera)).setText("Garage");
        naming.findViewById(R.id.button_ok_name_camera).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(naming).getResultCode());
        ItemParcel added = CameraStore.loadCameras(naming).findCamera(DID);
        // The password the form checked is kept as the subtitle and the name as the url, both
        // across the recreation.
        assertEquals("secret", added.subtitle);
        assertEquals("Garage", added.url);
    }

    @Test
    public void theLiveViewShowsTheVideoAndDrivesTheCamera() {
        // Granted before the screen opens; the talk and photo steps below use these permissions.
        shadowOf((Application) AppDriver.context()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity live = openLiveView();
        assertEquals(320, ((TouchedView) live.findViewById(R.id.fragment_detail_camera_touchedview)).getLastFrame().getWidth());

        View right = live.findViewById(R.id.fragment_detail_camera_button_right);
        // The pan and tilt buttons are used only once they are visible.
        AppDriver.waitFor(() -> right.getVisibility() == View.VISIBLE);
        right.performClick();
        live.findViewById(R.id.fragment_detail_camera_button_up).performClick();
        // One press of right and one of up move the camera by one step each on pan and tilt.
        AppDriver.waitFor(() -> device.getPan() == StandInCamera.PAN_STEP && device.getTilt() == StandInCamera.TILT_STEP);

        live.findViewById(R.id.fragment_detail_camera_button_position).performClick();
        AppDriver.idle();
        // The preset dialog is found under the tag dialog in the framework FragmentManager.
        android.app.DialogFragment positions = (android.app.DialogFragment) live.getFragmentManager().findFragmentByTag("dialog");
        positions.getDialog().findViewById(R.id.dialog_fragment_detail_camera_position3).performClick();
        // The test expects preset 3 to leave the camera at pan 60 and tilt -10.
        AppDriver.waitFor(() -> device.getPan() == 60 && device.getTilt() == -10);

        live.findViewById(R.id.fragment_detail_camera_button_son).performClick();
        // Waits until the camera received 3:0 after its last 1:0, comparing the last positions of
        // each in the list of commands received.
        AppDriver.waitFor(() -> device.getCommands().lastIndexOf("3:0") > device.getCommands().lastIndexOf("1:0"));

        View micro = live.findViewById(R.id.fragment_detail_camera_button_micro);
        assertEquals(View.VISIBLE, micro.getVisibility());
        // Feeds the recorder a generated tone in place of a microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // A 1 kHz voice of amplitude 8000 at 8 kHz, 16-bit little-endian.
                for (int i = 0; i + 1 < size; i += 2) {
                    // With n = i / 2 as the sample index and a step of PI/4, one cycle takes 8
                    // samples; at n = 2 the sample is 8000, written as low byte 0x40 then high
                    // byte 0x1F.
                    short sample = (short) (8000 * Math.sin(Math.PI / 4 * (i / 2)));
                    audio[offset + i] = (byte) sample;
                    audio[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        // Pressing the micro button must send 19:0 and deliver speech whose peak passes 4000, half
        // of the tone's amplitude.
        touch(micro, MotionEvent.ACTION_DOWN);
        AppDriver.waitFor(() -> device.getCommands().contains("19:0") && device.getTalkPeak() > 4000);
        // Releasing the button sends 20:0.
        touch(micro, MotionEvent.ACTION_UP);
        AppDriver.waitFor(() -> device.getCommands().contains("20:0"));
        // The camera's sound comes back half a second after the release, from a CountDownTimer, which
        // Robolectric does not run: the test ends the wait itself.
        CameraService.getCamera(live, 0).setTalking(false);

        live.findViewById(R.id.fragment_detail_camera_button_photo).performClick();
        // The photo shows the snapshot toast and writes one file under alarme_lorvivik in external
        // storage.
        assertEquals(live.getString(R.string.visidom_import_tips_snapshot1), toast());
        File[] photos = new File(Environment.getExternalStorageDirectory(), "alarme_lorvivik").listFiles();
        assertEquals(1, photos.length);

        live.findViewById(R.id.fragment_detail_camera_button_enregistrer).performClick();
        // Recording starts on the camera, then the screen shows its rec icon.
        AppDriver.waitFor(device::isRecording);
        View recIcon = live.findViewById(R.id.imageview_rec_icon);
        AppDriver.waitFor(() -> recIcon.getVisibility() == View.VISIBLE);
        // The camera then holds one recording.
        assertEquals(1, device.getRecordings().size());
    }

    @Test
    public void theLiveViewIsRecreatedWithItsPositionDialogAndOnceLeftGetsNoSessionUpdate() {
        Activity live = openLiveView();
        View position = live.findViewById(R.id.fragment_detail_camera_button_position);
        AppDriver.waitFor(() -> position.getVisibility() == View.VISIBLE);
        position.performClick();
        AppDriver.idle();
        // The position dialog is open when the live view is recreated; it must show again on the
        // new instance.
        Activity recreated = recreate(live);
        android.app.DialogFragment positions = (android.app.DialogFragment) recreated.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(positions.getDialog().isShowing());

        // The user leaves the view.
        Fragment left = ((FragmentActivity) recreated).getSupportFragmentManager().findFragmentById(R.id.container);
        // The last controller in opened belongs to the live view, now holding the recreated
        // instance, and is taken to destroyed.
        opened.get(opened.size() - 1).pause().stop().destroy();
        // The next view of the camera starts the camera's session before it registers for the session's updates
        // (FragmentDetailCamera.onStart): this first update must not reach the view left.
        CameraService.startSession(AppDriver.context(), 0, 0);
        Activity again = AppDriver.start(ActivityDetailCamera.newIntent(AppDriver.context(), 0, 0));
        TouchedView video = again.findViewById(R.id.fragment_detail_camera_touchedview);
        AppDriver.waitFor(() -> video.getLastFrame() != null);
        // Passing means the fragment of the view that was left is no longer attached to an
        // activity.
        assertTrue(left.isDetached() || left.getActivity() == null);
    }

    @Test
    public void aClosedRecordingListAsksTheCameraForNothingMore() {
        // Truncates to whole seconds, so 1234567 ms becomes 1234000 ms.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 1; i <= 3; i++) {
            // Three recordings with length argument 60, one, two and three hours before now.
            device.addRecording(now - i * 3600000L, 60);
        }
        Activity live = openLiveView();
        Activity archives = openArchives(live);
        RecyclerView records = archives.findViewById(R.id.recyclerview_photos);
        // Waits for the adapter and for three entries as counted by AppDriver.timelineEntries.
        AppDriver.waitFor(() -> records.getAdapter() != null && AppDriver.timelineEntries(records) == 3);

        // The camera is lost while its recordings are shown. The user goes back to the live view,
        // which connects again: the closed list must not ask for recordings once more.
        device.dropSessions();
        // The test expects state 5006 on the camera object once the sessions are dropped.
        AppDriver.waitFor(() -> CameraService.getCamera(live, 0).getState() == 5006);
        // Counts of the commands 10 and 1:0 so far; after the return to the live view, 1:0 must
        // grow while 10 must not.
        int searches = Collections.frequency(device.getCommands(), "10");
        int videoStarts = Collections.frequency(device.getCommands(), "1:0");
        ActivityController<? extends Activity> liveController = null;
        ActivityController<? extends Activity> archivesController = null;
        // Finds the controllers of the live view and of the archives among those next built.
        for (ActivityController<? extends Activity> controller : opened) {
            liveController = controller.get() == live ? controller : liveController;
            archivesController = controller.get() == archives ? controller : archivesController;
        }
        // Order of the back navigation: the archives pause, the live view restarts and resumes,
        // then the archives stop and are destroyed.
        archivesController.pause();
        liveController.restart().resume();
        archivesController.stop().destroy();
        AppDriver.waitFor(() -> Collections.frequency(device.getCommands(), "1:0") > videoStarts);
        assertEquals(searches, Collections.frequency(device.getCommands(), "10"));
    }

    @Test
    public void theRecordingsAreListedAndOnePlaysInTheLiveView() {
        long now = System.currentTimeMillis() / 1000 * 1000;
        // Twenty-five recordings an hour apart, the newest an hour before now.
        for (int i = 1; i <= 25; i++) {
            device.addRecording(now - i * 3600000L, 60);
        }
        Activity live = openLiveView();
        Activity archives = openArchives(live);
        RecyclerView records = archives.findViewById(R.id.recyclerview_photos);
        // More than one child means the list shows rows beyond the first day header.
        AppDriver.waitFor(() -> records.getAdapter() != null && records.getChildCount() > 1);
        // The list asks for the next page as long as its end is in view: both pages come.
        AppDriver.waitFor(() -> AppDriver.timelineEntries(records) == 25);

        // The first row is the newest day's header, the second the newest recording.
        records.getChildAt(1).performClick();
        // The click opens the detail screen playing that recording.
        Activity playback = next(archives, ActivityDetailCamera.class);
        TouchedView video = playback.findViewById(R.id.fragment_detail_camera_touchedview);
        AppDriver.waitFor(() -> video.getLastFrame() != null);
        // The first recording added, one hour back, is the newest, and the camera played it.
        assertEquals(device.getRecordings().get(0).longValue(), device.getLastPlayed());
        View play = playback.findViewById(R.id.fragment_detail_camera_button_play);
        AppDriver.waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        // Pressing play sends 49:1 to the camera.
        AppDriver.waitFor(() -> device.getCommands().contains("49:1"));
    }
}
