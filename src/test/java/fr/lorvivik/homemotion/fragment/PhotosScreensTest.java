/*
 * Drives the photo screens in Robolectric against a PortalServer reached over TLS as
 * homemotion.test, together with a CentraleServer, checking the grid, the timelines, slideshow
 * timing, archive/delete/save actions and how errors are reported. setUp starts both servers,
 * points the app at the central, and sets the portal's remote name and the subdomain it was
 * started with. It also registers Picasso's content provider so that thumbnails can load. The
 * helpers open the photo grid and wait for a count, open an event's slideshow, pick and confirm a
 * menu action, read the latest toast, follow a tap into the next activity, and advance the main
 * looper's clock.
 */
package fr.lorvivik.homemotion.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityCentrale;
import fr.lorvivik.homemotion.activity.ActivitySettings;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataItemBasic;
import fr.lorvivik.homemotion.model.SessionCache;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.CameraPage;
import standin.CentraleServer;
import standin.PortalServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photos of the portal (drawer 2), used as the user does, logged in to the stand-in central with the stand-in
 * portal set as remote server ("homemotion.test:<its port>", reached by name through the hosts file and trusted
 * through the trust store that pom.xml gives the test JVM), or in demo mode.
 * Robolectric's Conscrypt, put first among the JVM's providers, breaks the JDK's TLS that the portal serves with in
 * this same JVM: these tests run on the JDK's own.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PhotosScreensTest {

    /**
     * Seconds since the epoch, read once when the class loads; event times are given in seconds
     * relative to it.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /** Where the portal keeps its keys: beside the trust store that the test JVM is given. */
    private static final File KEYS = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();

    /**
     * Both servers are reassigned by tests that restart them, so tearDown stops the ones that are
     * current.
     */
    private CentraleServer central;
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        central = CentraleServer.start(0, "1234");
        // The portal checks signed requests against CentraleServer.CARD; a test that starts it
        // with another card gets refusals.
        portal = PortalServer.start("homemotion.test", "maison", CentraleServer.CARD, KEYS);
        AppDriver.configure(central);
        // The remote name carries the portal's port, so it must be set again whenever the portal
        // is restarted.
        HelperAlarmPreference.setDistantName(AppDriver.context(), portal.getRemoteName());
        // Must match the subdomain the portal was started with.
        HelperAlarmPreference.setSousDomaine(AppDriver.context(), "maison");
        // Registers Picasso's provider, which the app does not get otherwise under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        AppDriver.reset();
        central.stop();
        portal.stop();
    }

    /** Opens the photos from the drawer; waits for the grid to show count events. */
    private GridView photos(ActivityCentrale centrale, int count) {
        AppDriver.select(centrale, 2);
        GridView grid = centrale.findViewById(R.id.gridview_images);
        // The grid may show while still empty or stale, so the poll also checks the count.
        AppDriver.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Taps an event of the grid and opens its slideshow. */
    private static Activity slideshow(ActivityCentrale centrale, GridView grid, int position) {
        // Lets the grid lay out its children so that getChildAt returns a view.
        AppDriver.idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The grid starts the slideshow for a result; Robolectric only records that intent, so the
        // test starts the activity itself.
        Activity detail = AppDriver.start(shadowOf(centrale).getNextStartedActivityForResult().intent);
        ImageView image = detail.findViewById(R.id.imageview_detail_photo_item);
        // The slideshow is ready only once its first image has a drawable.
        AppDriver.waitFor(() -> image.getDrawable() != null);
        return detail;
    }

    /** Chooses an action of the slideshow's menu and confirms it. */
    private static void confirm(Activity detail, int item) {
        shadowOf(detail).clickMenuItem(item);
        // textview_action is the confirm button that the menu action shows.
        detail.findViewById(R.id.textview_action).performClick();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown, and reads a toast with a custom TextView view from
        // that view rather than from its text.
        return toast == null ? null : toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static Activity tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the activity the tap started, through AppDriver.follow.
        return AppDriver.follow(activity);
    }

    private static void later(long millis) {
        // Advances the paused main looper's clock, running every task scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theLatestPhotosShowInTheGridWithTheirThumbnails() {
        // An event of three images; it is the only one shown in several tests.
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        // The newer event, marked archived, comes first in the grid as a SessionCache.
        portal.add(true, "cam1", "surveillance", NOW - 3600, 1, 1).archived = true;
        GridView grid = photos(AppDriver.login("1234"), 2);

        // Newest first: the archived round, then the alarm of three images.
        assertTrue(grid.getAdapter().getItem(0) instanceof SessionCache);
        assertTrue(grid.getAdapter().getItem(1) instanceof DataItemBasic);
        View alarm = grid.getChildAt(1);
        assertEquals("3", ((TextView) alarm.findViewById(R.id.textview_nb_photos)).getText().toString());
        ImageView thumbnail = alarm.findViewById(R.id.imageview_image);
        AppDriver.waitFor(() -> thumbnail.getDrawable() != null);
        // The portal refused none of the app's signed requests.
        assertEquals(0, portal.getRefused());
    }

    @Test
    public void aSurveillancePictureIsTakenNowAndShownInTheGrid() {
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        ActivityCentrale centrale = AppDriver.login("1234");
        GridView grid = photos(centrale, 1);
        View surveillance = centrale.findViewById(R.id.linearlayout_surveillance);
        // The camera is known from the central's camera page.
        AppDriver.waitFor(surveillance::isEnabled);

        CameraPage camera = central.camera;
        // Links the central's camera page to the portal, so a picture taken there appears as a
        // portal event.
        camera.portal(portal);
        surveillance.performClick();
        AppDriver.waitFor(() -> camera.getPictures() == 1);
        // Five simulated seconds pass before the grid reloads and shows the new picture.
        later(5000);
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2);
        // The new picture comes first in the grid, with origin "surveillance".
        assertEquals("surveillance", ((DataItem) grid.getAdapter().getItem(0)).origin);
    }

    @Test
    public void allPhotosAndArchivesShowAsTimelinesPageByPage() {
        // Twenty-five events six hours apart, the first two archived; the grid shows only eight of
        // them.
        for (int i = 0; i < 25; i++) {
            portal.add(i % 2 == 0, "cam1", "planning", NOW - i * 6 * 3600, 1, 1).archived = i < 2;
        }
        ActivityCentrale centrale = AppDriver.login("1234");
        photos(centrale, 8);

        Activity all = tap(centrale, R.id.button_mes_images);
        RecyclerView timeline = all.findViewById(R.id.recyclerview_photos);
        // The first page of the timeline holds twenty entries.
        AppDriver.waitFor(() -> timeline.getAdapter() != null && AppDriver.timelineEntries(timeline) == 20);
        // The end of the list asks for the next page.
        timeline.scrollBy(0, 100000);
        // Scrolling to the end loads the remaining five.
        AppDriver.waitFor(() -> AppDriver.timelineEntries(timeline) == 25);

        Activity archives = tap(centrale, R.id.button_archives);
        RecyclerView archived = archives.findViewById(R.id.recyclerview_photos);
        // The archives timeline lists only the two archived events.
        AppDriver.waitFor(() -> archived.getAdapter() != null && AppDriver.timelineEntries(archived) == 2);
    }

    @Test
    public void anEventsSlideshowPlaysItsImagesAndATapPausesIt() {
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        ActivityCentrale centrale = AppDriver.login("1234");
        Activity detail = slideshow(centrale, photos(centrale, 1), 0);
        TextView index = detail.findViewById(R.id.fragment_detail_photos_item_textview_index);
        // The index starts at 1 of the event's three images.
        assertEquals("1/3", index.getText().toString());

        // Two images a second.
        later(500);
        // After 500 ms the slideshow moves on to the second image.
        AppDriver.waitFor(() -> index.getText().toString().equals("2/3"));

        detail.findViewById(R.id.imageview_detail_photo_item).performClick();
        // A tap on the image pauses the slideshow and shows the pause icon; two seconds later the
        // index has not moved.
        assertTrue(detail.findViewById(R.id.imageview_pause).isShown());
        later(2000);
        assertEquals("2/3", index.getText().toString());
    }

    @Test
    public void anEventIsArchivedThenDeletedAndTheGridRefreshed() {
        PortalServer.Event alarm = portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        // Newer than the alarm, so this event is at grid index 0 and the alarm at index 1.
        portal.add(true, "cam1", "surveillance", NOW - 3600, 1, 1);
        ActivityCentrale centrale = AppDriver.login("1234");
        GridView grid = photos(centrale, 2);

        Activity detail = slideshow(centrale, grid, 1);
        confirm(detail, R.id.item_archiver);
        // A successful archive closes the slideshow and sets the server's archived flag.
        AppDriver.waitFor(detail::isFinishing);
        assertTrue(alarm.archived);
        assertEquals(detail.getString(R.string.query_archive_event_success), toast());

        Activity round = slideshow(centrale, grid, 0);
        confirm(round, R.id.item_supprimer);
        AppDriver.waitFor(round::isFinishing);
        // The delete removed the event from the portal.
        assertEquals(1, portal.getEvents().size());
        // Hands the slideshow's result to the grid's activity by hand; only then does the grid
        // refresh to one event.
        shadowOf(centrale).receiveResult(round.getIntent(), shadowOf(round).getResultCode(), shadowOf(round).getResultIntent());
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void thePortalsRefusalsAreShown() {
        PortalServer.Event alarm = portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        // A limit of zero makes the portal refuse every archive.
        portal.setArchiveLimit(0);
        ActivityCentrale centrale = AppDriver.login("1234");
        Activity detail = slideshow(centrale, photos(centrale, 1), 0);

        confirm(detail, R.id.item_archiver);
        AppDriver.waitFor(() -> detail.getString(R.string.query_archive_event_failure_max_archives).equals(toast()));
        assertFalse(alarm.archived);

        // Deleted meanwhile from another phone.
        portal.remove(alarm);
        confirm(detail, R.id.item_supprimer);
        AppDriver.waitFor(() -> detail.getString(R.string.query_delete_event_failure_not_found).equals(toast()));
        // A failed delete leaves the slideshow open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anEventsImagesAreSavedToTheGalleryOnceStorageIsAllowed() {
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        ActivityCentrale centrale = AppDriver.login("1234");
        Activity detail = slideshow(centrale, photos(centrale, 1), 0);

        confirm(detail, R.id.item_enregistrer);
        // The first save only asks for the storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With the permission granted, the same action saves the images.
        confirm(detail, R.id.item_enregistrer);
        AppDriver.waitFor(() -> detail.getString(R.string.image_enregistrer_multiple_success).equals(toast()));
        List<String> saved = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(detail.getContentResolver()).getInsertStatements()) {
            // Only inserts into the external images table are counted as saved pictures.
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                saved.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            }
        }
        // One file per image, named in image order.
        assertEquals(List.of("alarme_1-1.png", "alarme_1-2.png", "alarme_1-3.png"), saved);
    }

    @Test
    public void aSaveAfterOneThatFailedIsReportedByItsOwnImages() throws Exception {
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        ActivityCentrale centrale = AppDriver.login("1234");
        Activity detail = slideshow(centrale, photos(centrale, 1), 0);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The portal is out of reach: the images not shown yet are not saved.
        portal.stop();
        confirm(detail, R.id.item_enregistrer);
        // With the portal down, the app reports that two or more images failed.
        AppDriver.waitFor(() -> detail.getString(R.string.image_enregistrer_multiple_two_or_more_failure).equals(toast()));

        // It is back, on another port: every image is saved.
        portal = PortalServer.start("homemotion.test", "maison", CentraleServer.CARD, KEYS);
        // The event is added again to the restarted portal, and the remote name is updated for its
        // new port.
        portal.add(false, "cam1", "dm", NOW - 7200, 3, 2);
        HelperAlarmPreference.setDistantName(AppDriver.context(), portal.getRemoteName());
        confirm(detail, R.id.item_enregistrer);
        AppDriver.waitFor(() -> detail.getString(R.string.image_enregistrer_multiple_success).equals(toast()));
    }

    @Test
    public void theLiveCamerasOfThePortalAreListed() {
        // The second camera is added with false, and a tap on it must start nothing.
        portal.addLive("Entrée", "00:11:22:33:44:55", true);
        portal.addLive("Jardin", "00:11:22:33:44:66", false);
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 2);

        Activity live = tap(centrale, R.id.button_access_live);
        ListView list = live.findViewById(R.id.listview_live);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals(List.of("Entrée", "Jardin"), AppDriver.texts(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(live).getNextStartedActivity());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent feed = shadowOf(live).getNextStartedActivity();
        // The live feed's address ends in the camera's hardware address with the colons removed.
        assertEquals(Uri.parse("https://www." + portal.getRemoteName() + "/api/v2/live/001122334455"), feed.getData());
    }

    @Test
    public void theSettingsButtonLandsOnTheSettings() {
        // No portal set: the photos offer the settings.
        HelperAlarmPreference.setSousDomaine(AppDriver.context(), "");
        // The home activity is launched first so that the central's result has somewhere to go.
        Activity home = AppDriver.launch();
        ActivityCentrale centrale = AppDriver.login(home, "1234");
        AppDriver.select(centrale, 2);

        centrale.findViewById(R.id.button_acces_reglages).performClick();
        AppDriver.waitFor(centrale::isFinishing);
        // The result is handed back by hand, and home then starts the settings screen.
        shadowOf(home).receiveResult(ActivityCentrale.newIntent(home), shadowOf(centrale).getResultCode(), shadowOf(centrale).getResultIntent());
        assertEquals(ActivitySettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequestSignedWithAnotherCardIsRefusedAndShownAsAnError() throws Exception {
        // A five-by-six card holding a single value in every cell, given to the portal in place of
        // the app's card.
        String[][] otherCard = new String[5][6];
        for (String[] row : otherCard) {
            Arrays.fill(row, "9999");
        }
        // The portal knows the house by another card than the one set in the app.
        portal.stop();
        portal = PortalServer.start("homemotion.test", "maison", otherCard, KEYS);
        HelperAlarmPreference.setDistantName(AppDriver.context(), portal.getRemoteName());
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 2);

        // A refused request shows the photo error layout and a toast carrying HTTP status 401.
        AppDriver.waitFor(() -> centrale.findViewById(R.id.linearlayout_erreur_photos).isShown());
        assertEquals(centrale.getString(R.string.erreur_serveur, 401), toast());
        assertTrue(portal.getRefused() > 0);
    }

    @Test
    public void aFailedRequestIsShownAsAnError() {
        // The portal is stopped before login, so every photo request fails.
        portal.stop();
        ActivityCentrale centrale = AppDriver.login("1234");
        AppDriver.select(centrale, 2);
        Activity live = tap(centrale, R.id.button_access_live);

        TextView error = live.findViewById(R.id.error_default_TextView_error);
        AppDriver.waitFor(error::isShown);
        // The live screen shows the invalid-data error in its error view.
        assertEquals(live.getString(R.string.erreur_donnees_invalides), error.getText().toString());
    }

    @Test
    public void demoModeShowsThePhotosFromTheAssets() {
        ActivityCentrale centrale = AppDriver.demo();
        // The demo assets hold two events.
        GridView grid = photos(centrale, 2);
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.imageview_image);
        AppDriver.waitFor(() -> thumbnail.getDrawable() != null);

        centrale.findViewById(R.id.linearlayout_surveillance).performClick();
        // Seven simulated seconds let the demo's surveillance picture appear as a third event.
        later(7000);
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 3);
        // The new demo picture comes first, with uid "103".
        assertEquals("103", ((DataItem) grid.getAdapter().getItem(0)).uid);

        Activity detail = slideshow(centrale, grid, 1);
        confirm(detail, R.id.item_archiver);
        // In demo mode the archive needs no network, so the slideshow is already finishing without
        // any wait.
        assertTrue(detail.isFinishing());
        assertEquals(detail.getString(R.string.query_archive_event_success), toast());
    }
}
