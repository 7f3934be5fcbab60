/*
 * Checks how AlertJsonParser turns the portal's JSON lists into DataItem subclasses, one subclass
 * per list key. It also checks how ApiUrls assembles portal URLs from the distant name stored
 * through HelperAlarmPreference, from an item's class, uid, name and origin, and from the demo
 * flag.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.AppDriver;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataItemBasic;
import fr.lorvivik.homemotion.model.DataItemExtended;
import fr.lorvivik.homemotion.model.HomeCache;
import fr.lorvivik.homemotion.model.SessionCache;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules that the photo screens rest on: the portal's lists become typed events, and the portal's URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosRulesTest {

    /**
     * Builds one event: id sets the id, the label "ev_" plus id and the thumb "t" plus id. images
     * is either a ready ",\"images\":[...]" fragment or "" to leave the key out.
     */
    private static String event(String id, String origin, String images) {
        return "{\"id\":\"" + id + "\",\"camera_id\":\"cam1\",\"label\":\"ev_" + id + "\",\"timestamp\":1765890000,"
                + "\"origin\":\"" + origin + "\",\"dmSpeed\":2,\"thumb\":\"t" + id + "\"" + images + "}";
    }

    @Test
    public void eachListOfThePortalGivesItsTypeOfEventAndAnIncompleteEventIsDropped() throws Exception {
        String images = ",\"images\":[\"a.png\",\"b.png\"]";
        // Five events spread over four keys; event 5 in alarmes has no images key.
        List<DataItem> events = AlertJsonParser.parseAlertList(new JSONObject("{\"alarmes\":[" + event("1", "dm", images)
                + "," + event("5", "dm", "") + "],\"rondes\":[" + event("2", "planning", images) + "],\"alarmes_archives\":["
                + event("3", "dm", images) + "],\"rondes_archives\":[" + event("4", "planning", images) + "]}"));

        List<Class<?>> types = new ArrayList<>();
        for (DataItem event : events) {
            types.add(event.getClass());
        }
        // Four items come back, in key order alarmes, rondes, alarmes_archives, rondes_archives,
        // one class per key. Event 5, the one without images, is not among them.
        assertEquals(List.of(DataItemBasic.class, HomeCache.class, DataItemExtended.class, SessionCache.class), types);
        DataItem alarm = events.get(0);
        // label lands in name and id in uid. The timestamp is compared as the long 1765890000L and
        // dmSpeed as the int 2.
        assertEquals(List.of("1", "cam1", "ev_1", 1765890000L, "dm", 2, "t1", List.of("a.png", "b.png")), List.of(alarm.uid,
                alarm.cameraId, alarm.name, alarm.dateCreated, alarm.origin, alarm.dmSpeed, alarm.thumb, alarm.images));
    }

    /**
     * Sets uid, name "ev_" plus id and origin, and leaves every other field at its default.
     */
    private static DataItem item(DataItem item, String id, String origin) {
        item.uid = id;
        item.name = "ev_" + id;
        item.origin = origin;
        return item;
    }

    @Test
    public void thePortalsUrlsCarryTheirSegmentsInOrder() {
        HelperAlarmPreference.setDistantName(AppDriver.context(), "homemotion.test");
        String services = "https://www.homemotion.test/api/v2/services/";

        // With false and an empty third argument the path is getAllImages/maison/8/. With true it
        // is getImagesArchives, and the third argument "2" is appended.
        assertEquals(services + "getAllImages/maison/8/", ApiUrls.buildImagesUrl("maison", "8", "", false));
        assertEquals(services + "getImagesArchives/maison/20/2/", ApiUrls.buildImagesUrl("maison", "20", "2", true));
        // The item's class picks alarme or ronde, followed by uid and name. Origin "dm" ends the
        // URL with move_event_dm, while "planning" gives move_event.
        assertEquals(services + "archiveAlarm/maison/1/alarme/ev_1/move_event_dm",
                ApiUrls.buildMoveEventUrl("maison", item(new DataItemBasic(), "1", "dm")));
        assertEquals(services + "archiveAlarm/maison/2/ronde/ev_2/move_event",
                ApiUrls.buildMoveEventUrl("maison", item(new HomeCache(), "2", "planning")));
        // The archive classes give alarme_archive and ronde_archive; origin "surveillance" ends
        // the URL with delete_event.
        assertEquals(services + "deleteAlarm/maison/3/alarme_archive/ev_3/delete_event_dm",
                ApiUrls.buildDeleteEventUrl("maison", item(new DataItemExtended(), "3", "dm")));
        assertEquals(services + "deleteAlarm/maison/4/ronde_archive/ev_4/delete_event",
                ApiUrls.buildDeleteEventUrl("maison", item(new SessionCache(), "4", "surveillance")));
        assertEquals(services + "getCamerasLive/maison", ApiUrls.camerasLiveUrlFor("maison"));
        HelperAlarmPreference.setModeDemo(AppDriver.context(), false);
        assertEquals("https://www.homemotion.test/api/v2/t1", ApiUrls.pageUrl("t1"));
        HelperAlarmPreference.setModeDemo(AppDriver.context(), true);
        assertEquals("file:///android_asset/demo/t1", ApiUrls.pageUrl("t1"));
    }
}
