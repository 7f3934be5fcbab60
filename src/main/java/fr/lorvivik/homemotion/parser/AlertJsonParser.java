/*
 * Builds one flat list of alert items from a JSON object holding up to four arrays: active alarms,
 * rounds, archived alarms and archived rounds. Each array gets its own item type, and every entry
 * is filled by fillAlert from the same set of fields. The list keeps that order, so active alarms
 * come first and archived rounds last.
 */
package fr.lorvivik.homemotion.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataItemBasic;
import fr.lorvivik.homemotion.model.DataItemExtended;
import fr.lorvivik.homemotion.model.HomeCache;
import fr.lorvivik.homemotion.model.SessionCache;

public class AlertJsonParser {
    /**
     * Each key is optional. A key that is present but does not hold an array throws, which stops
     * the remaining groups and returns what was collected so far; a bad rondes array therefore
     * also drops both archive groups.
     */
    public static List<DataItem> parseAlertList(final JSONObject root) {
        List<DataItem> alertList = new ArrayList<>();

        try {
            if (root.has("alarmes")) {
                final JSONArray alarmes = root.getJSONArray("alarmes");

                addAlarms(alertList, alarmes);
            }

            if (root.has("rondes")) {
                final JSONArray rondes = root.getJSONArray("rondes");

                addRounds(alertList, rondes);
            }

            if (root.has("alarmes_archives")) {
                final JSONArray alarmesArchives = root.getJSONArray("alarmes_archives");

                addArchivedAlarms(alertList, alarmesArchives);
            }

            if (root.has("rondes_archives")) {
                final JSONArray rondesArchives = root.getJSONArray("rondes_archives");

                addArchivedRounds(alertList, rondesArchives);
            }
        } catch (JSONException e) {
            // rien à faire
        }

        return alertList;
    }

    /**
     * One DataItemBasic per entry; an entry that fails to read is skipped and the loop goes on, so
     * a list of 5 with one bad entry yields 4 items.
     */
    private static void addAlarms(List<DataItem> alertList, final JSONArray alarmes) {
        for (int i = 0; i < alarmes.length(); i++) {
            final DataItemBasic item = new DataItemBasic();

            try {
                final JSONObject jitem = alarmes.getJSONObject(i);

                fillAlert(item, jitem);

                alertList.add(item);
            } catch (JSONException e) {
                // l'élément n'est pas ajouté à la liste
            }
        }
    }

    /**
     * Same as addAlarms, but each archived alarm becomes a DataItemExtended.
     */
    private static void addArchivedAlarms(List<DataItem> alertList, final JSONArray alarmes) {
        for (int i = 0; i < alarmes.length(); i++) {
            final DataItemExtended item = new DataItemExtended();

            try {
                final JSONObject jitem = alarmes.getJSONObject(i);

                fillAlert(item, jitem);

                alertList.add(item);
            } catch (JSONException e) {
                // l'élément n'est pas ajouté à la liste
            }
        }
    }

    /**
     * Rounds become HomeCache items, with the same skip-on-error rule.
     */
    private static void addRounds(List<DataItem> alertList, JSONArray rondes) {
        for (int i = 0; i < rondes.length(); i++) {
            final HomeCache item = new HomeCache();

            try {
                final JSONObject jitem = rondes.getJSONObject(i);

                fillAlert(item, jitem);

                alertList.add(item);
            } catch (JSONException e) {
                // l'élément n'est pas ajouté à la liste
            }
        }
    }

    /**
     * Archived rounds become SessionCache items, with the same skip-on-error rule.
     */
    private static void addArchivedRounds(List<DataItem> alertList, JSONArray rondes) {
        for (int i = 0; i < rondes.length(); i++) {
            final SessionCache item = new SessionCache();

            try {
                final JSONObject jitem = rondes.getJSONObject(i);

                fillAlert(item, jitem);

                alertList.add(item);
            } catch (JSONException e) {
                // l'élément n'est pas ajouté à la liste
            }
        }
    }

    /**
     * Every field is required: a missing key or a value of the wrong type throws JSONException,
     * and the caller drops the half-filled item.
     */
    private static void fillAlert(DataItem item, final JSONObject jitem) throws JSONException {
        if (jitem != null) {
            item.uid = jitem.getString("id");
            item.cameraId = jitem.getString("camera_id");
            item.name = jitem.getString("label");
            item.dateCreated = jitem.getLong("timestamp");
            item.origin = jitem.getString("origin");
            item.dmSpeed = jitem.getInt("dmSpeed");
            item.thumb = jitem.getString("thumb");
            JSONArray images = jitem.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                // The cast requires each images entry to be a JSON string; any other type throws
                // ClassCastException, which the callers' JSONException handlers do not catch.
                item.images.add((String) images.get(i));
            }
        }
    }
}
