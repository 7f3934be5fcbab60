/*
 * Builds the URLs, form query strings and request signature used to talk to a home alarm and
 * automation service. Remote API URLs come from templates holding a %s placeholder that is filled
 * with the portal name read from HelperAlarmPreference through the application context. Pages on
 * the box itself are addressed through NetworkUtils.formatUrl, chosen local or remote by the
 * stored isLocal flag, then given a language segment and a page name. Scenario query builders join
 * name=value pairs with "&" and always end on the save-button pair. Signing takes the MD5 hex of
 * the password as an HMAC-SHA1 key over login, timestamp and method, then Base64-encodes the hex
 * text.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.model.DataItemBasic;
import fr.lorvivik.homemotion.model.DataItemExtended;
import fr.lorvivik.homemotion.model.DataScenario;
import fr.lorvivik.homemotion.model.DataScenarioAlarme;
import fr.lorvivik.homemotion.model.DataScenarioDay;
import fr.lorvivik.homemotion.model.DataScenarioLumiere;
import fr.lorvivik.homemotion.model.DataScenarioVolets;
import fr.lorvivik.homemotion.model.HomeCache;
import fr.lorvivik.homemotion.model.SessionCache;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class ApiUrls {
    /**
     * Every URL derived from this template keeps the %s placeholder and must go through
     * String.format with a portal name before use. The derived fields are computed once at class
     * initialisation, so reassigning this field later does not change them.
     */
    public static String apiBaseUrl = "https://www.%s/api/";
    public static String apiVersion = "v2";
    public static String apiRoot = apiBaseUrl.concat(apiVersion + "/");
    /**
     * Each service URL ends in a slash, so callers can append path segments directly after
     * formatting.
     */
    public static String allImagesUrl = apiBaseUrl.concat(apiVersion + "/services/getAllImages/");
    public static final String imagesArchivesUrl = apiBaseUrl.concat(apiVersion + "/services/getImagesArchives/");
    public static String archiveAlarmUrl = apiBaseUrl.concat(apiVersion + "/services/archiveAlarm/");
    public static String deleteAlarmUrl = apiBaseUrl.concat(apiVersion + "/services/deleteAlarm/");
    public static final String camerasLiveUrl = apiBaseUrl.concat(apiVersion + "/services/getCamerasLive/");

    /**
     * The key is turned into bytes with the platform default charset and the message with UTF-8.
     * The result is the 20-byte digest as 40 lowercase hex characters. Any exception makes it
     * return null.
     */
    public static String hmacSha1(String key, String ressource) {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

        String string = null;
        byte[] raw;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            raw = mac.doFinal(ressource.getBytes("UTF-8"));
            string = Hex.encodeHexString(raw);
        } catch (Throwable e) {
            // any failure yields null
        }
        return string;
    }

    private static boolean isDmPlanning(DataItem item) {
        // This is a case-sensitive match anywhere in the origin. A null item or empty origin
        // gives false, so no "_dm" suffix is added.
        return item != null && !TextUtils.isEmpty(item.origin) && item.origin.contains("dm");
    }

    /**
     * Returns the 32 lowercase hex characters of the MD5 digest. signRequest uses this text, not
     * the raw password, as the HMAC key.
     */
    public static String encodeKey(String key) {
        return DigestUtils.md5Hex(key);
    }

    /**
     * This pair gets no trailing "&", so it must be the last pair appended to any query.
     */
    private static void appendSaveButton(DataScenario scenario, StringBuilder builder) {
        builder.append(scenario.getButtonSaveName()).append("=").append(scenario.getButtonSaveValue());
    }

    /**
     * Order is checked days, the simulation delay pair, the optional progactopt pair, then the
     * save button. Every pair but the last ends in "&", so the result never has a trailing
     * separator.
     */
    private static void appendScenarioParams(StringBuilder builder, DataScenario scenario) {
        appendDays(scenario, builder);
        builder.append(scenario.getDelaySimulName()).append("=").append(scenario.getDelaySimulValue()).append("&");
        // The progactopt pair is left out entirely when the value is null, rather than sent empty.
        if (scenario.getProgactopt() != null) {
            builder.append("progactopt").append("=").append(scenario.getProgactopt()).append("&");
        }
        appendSaveButton(scenario, builder);
    }

    /**
     * Unchecked days are omitted, not sent empty. Each checked day ends in "&" because more pairs
     * always follow.
     */
    private static void appendDays(DataScenario scenario, StringBuilder builder) {
        for (DataScenarioDay day : scenario.getDays()) {
            if (day.isChecked()) {
                builder.append(day.getNameDay()).append("=").append(day.getValueDay()).append("&");
            }
        }
    }

    /**
     * Neither name nor value is URL-encoded. For example ("a", "1") gives "hidden=hidden&a=1".
     */
    public static String hiddenParam(String name, String value) {
        return "hidden=hidden&" + name + "=" + value;
    }

    /**
     * No encoding is done, so a value holding "&" or "=" would split into extra pairs.
     */
    public static String param(String name, String value) {
        return name + "=" + value;
    }

    /**
     * A null scenario gives an empty string. Two arming periods are written in turn, each as an
     * hour pair, a minute pair and the checked groups A, B and C. Then come the days, the
     * pre-signal delay and the save button. Unlike the light and shutter queries, it sends no
     * simulation delay and no progactopt.
     */
    public static String alarmQuery(DataScenarioAlarme alarme) {
        StringBuilder builder = new StringBuilder();
        if (alarme != null) {
            builder.append(alarme.getHeureMiseSousAlarme1().getHourName()).append("=").append(alarme.getHeureMiseSousAlarme1().getHourValue()).append("&");
            builder.append(alarme.getHeureMiseSousAlarme1().getMinName()).append("=").append(alarme.getHeureMiseSousAlarme1().getMinValue()).append("&");
            // Groups are sent only when checked, so an unchecked group is absent from the query
            // rather than sent as off.
            if (alarme.getGroupeAlarme1().isCheckedA()) {
                builder.append(alarme.getGroupeAlarme1().getGroupNameA()).append("=").append(alarme.getGroupeAlarme1().getGroupValueA()).append("&");
            }
            if (alarme.getGroupeAlarme1().isCheckedB()) {
                builder.append(alarme.getGroupeAlarme1().getGroupNameB()).append("=").append(alarme.getGroupeAlarme1().getGroupValueB()).append("&");
            }
            if (alarme.getGroupeAlarme1().isCheckedC()) {
                builder.append(alarme.getGroupeAlarme1().getGroupNameC()).append("=").append(alarme.getGroupeAlarme1().getGroupValueC()).append("&");
            }
            // The second period repeats the first one's layout with its own names and values.
            builder.append(alarme.getHeureMiseSousAlarme2().getHourName()).append("=").append(alarme.getHeureMiseSousAlarme2().getHourValue()).append("&");
            builder.append(alarme.getHeureMiseSousAlarme2().getMinName()).append("=").append(alarme.getHeureMiseSousAlarme2().getMinValue()).append("&");
            if (alarme.getGroupeAlarme2().isCheckedA()) {
                builder.append(alarme.getGroupeAlarme2().getGroupNameA()).append("=").append(alarme.getGroupeAlarme2().getGroupValueA()).append("&");
            }
            if (alarme.getGroupeAlarme2().isCheckedB()) {
                builder.append(alarme.getGroupeAlarme2().getGroupNameB()).append("=").append(alarme.getGroupeAlarme2().getGroupValueB()).append("&");
            }
            if (alarme.getGroupeAlarme2().isCheckedC()) {
                builder.append(alarme.getGroupeAlarme2().getGroupNameC()).append("=").append(alarme.getGroupeAlarme2().getGroupValueC()).append("&");
            }
            // Days come after both periods and before the pre-signal delay, so the save button
            // still ends the query.
            appendDays(alarme, builder);
            builder.append(alarme.getNameDelayPresig()).append("=").append(alarme.getValueDelayPresig()).append("&");
            appendSaveButton(alarme, builder);
        }
        return builder.toString();
    }

    /**
     * A null scenario gives an empty string. Four time points are written in the order first on,
     * first off, second on, second off, each as an hour pair then a minute pair, followed by the
     * shared scenario parameters.
     */
    public static String lightQuery(DataScenarioLumiere lumiere) {
        StringBuilder builder = new StringBuilder();
        if (lumiere != null) {
            builder.append(lumiere.getHeureOnLigth1().getHourName()).append("=").append(lumiere.getHeureOnLigth1().getHourValue()).append("&");
            builder.append(lumiere.getHeureOnLigth1().getMinName()).append("=").append(lumiere.getHeureOnLigth1().getMinValue()).append("&");

            builder.append(lumiere.getHeureOffLigth1().getHourName()).append("=").append(lumiere.getHeureOffLigth1().getHourValue()).append("&");
            builder.append(lumiere.getHeureOffLigth1().getMinName()).append("=").append(lumiere.getHeureOffLigth1().getMinValue()).append("&");

            builder.append(lumiere.getHeureOnLigth2().getHourName()).append("=").append(lumiere.getHeureOnLigth2().getHourValue()).append("&");
            builder.append(lumiere.getHeureOnLigth2().getMinName()).append("=").append(lumiere.getHeureOnLigth2().getMinValue()).append("&");

            builder.append(lumiere.getHeureOffLigth2().getHourName()).append("=").append(lumiere.getHeureOffLigth2().getHourValue()).append("&");
            builder.append(lumiere.getHeureOffLigth2().getMinName()).append("=").append(lumiere.getHeureOffLigth2().getMinValue()).append("&");
            appendScenarioParams(builder, lumiere);
        }
        return builder.toString();
    }

    /**
     * A null scenario gives an empty string. The up time, then the down time, each as hour and
     * minute pairs, come before the shared scenario parameters.
     */
    public static String shutterQuery(DataScenarioVolets volets) {
        StringBuilder builder = new StringBuilder();
        if (volets != null) {
            builder.append(volets.getStoreUpHourName()).append("=").append(volets.getStoreUpHourValue()).append("&");
            builder.append(volets.getStoreUpMinName()).append("=").append(volets.getStoreUpMinValue()).append("&");

            builder.append(volets.getStoreDownHourName()).append("=").append(volets.getStoreDownHourValue()).append("&");
            builder.append(volets.getStoreDownMinName()).append("=").append(volets.getStoreDownMinValue()).append("&");
            appendScenarioParams(builder, volets);
        }
        return builder.toString();
    }

    /**
     * The message is signed with the MD5 hex of the password as key. The 40 hex characters
     * themselves, not the raw digest bytes, are Base64-encoded, giving 56 characters. NO_WRAP
     * keeps a newline out of the result, so it can go in a header.
     */
    public static String signRequest(String login, String requestMethod, long timestamp, String password) {
        String signedMessage = buildSignedMessage(login, requestMethod, timestamp);
        String hmacSha1 = hmacSha1(encodeKey(password), signedMessage);
        return Base64.encodeToString(hmacSha1.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * For login "u", timestamp 1000 and method "GET" this gives "u\n1000\nGET\n". The trailing
     * newline is part of the signed bytes, so changing the layout changes every signature.
     */
    public static String buildSignedMessage(String login, String requestMethod, long timestamp) {
        return login + "\n" + Long.toString(timestamp) + "\n" + requestMethod + "\n";
    }

    /**
     * The item must be non-null, as its uid and name are read. A DataItemBasic gets the "alarme"
     * kind and any other item gets "ronde". For uuid "A", uid 5 and a basic item named "door" this
     * gives ".../services/archiveAlarm/A/5/alarme/door/move_event" on the formatted portal.
     */
    public static String buildMoveEventUrl(String uuid, DataItem item) {
        final Context context = HomeMotionApp.getAppContext();
        String portal = HelperAlarmPreference.getDistantName(context);
        StringBuilder builder = new StringBuilder(String.format(archiveAlarmUrl, portal));
        // uuid, uid and later the name are appended as they are, without URL encoding.
        builder.append(uuid).append("/").append(item.uid).append("/");
        if (item instanceof DataItemBasic) {
            builder.append("alarme");
        } else {
            // Ronde
            builder.append("ronde");
        }
        builder.append("/").append(item.name).append("/").append("move_event");
        // The "_dm" suffix goes on the action segment itself, giving "move_event_dm".
        if (isDmPlanning(item)) {
            builder.append("_dm");
        }
        return builder.toString();
    }

    /**
     * Local or remote addressing is decided by the stored isLocal flag. The client segment follows
     * the formatted base, giving ".../language/u_listelmt.htm".
     */
    public static String listElementsUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/u_listelmt.htm");
        return builder.toString();
    }

    public static String errorUrl(String baseUrl, String uuid) {
        return new StringBuilder(baseUrl).append("/").append(uuid).append("/error.htm").toString();
    }

    /**
     * In demo mode the page is served from the app's bundled assets instead of the remote API. The
     * portal name is still read there but is not used.
     */
    public static String pageUrl(String page) {
        final Context context = HomeMotionApp.getAppContext();
        String portal = HelperAlarmPreference.getDistantName(context);
        // This local shadows the static field of the same name. It formats apiRoot, so the version
        // segment is included.
        String apiBaseUrl = String.format(apiRoot, portal);
        StringBuilder url = new StringBuilder();
        if (!HelperAlarmPreference.isModeDemo(context)) {
            url.append(apiBaseUrl);
            url.append(page);
        } else {
            url.append("file:///android_asset/demo/");
            url.append(page);
        }
        return url.toString();
    }

    /**
     * Built like the other local page URLs, with journal.htm after the language segment.
     */
    public static String journalUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/journal.htm");
        return builder.toString();
    }

    /**
     * The uuid is appended straight after the slash that ends the template, with no trailing
     * slash, unlike the image URLs.
     */
    public static String camerasLiveUrlFor(String uuid) {
        final Context context = HomeMotionApp.getAppContext();
        String portal = HelperAlarmPreference.getDistantName(context);
        String camerasLiveUrlSingleCamera = String.format(camerasLiveUrl, portal);
        camerasLiveUrlSingleCamera = camerasLiveUrlSingleCamera.concat(uuid);
        return camerasLiveUrlSingleCamera;
    }

    /**
     * Simple concatenation, so baseUrl should not end in a slash.
     */
    public static String logoutUrl(String baseUrl) {
        return baseUrl + "/logout.htm";
    }

    /**
     * The archives flag picks the base service. The uuid is always a segment. The camera and date
     * segments are each added only when non-empty, each followed by a slash. For uuid "A", no
     * camera and date "d" this gives ".../getAllImages/A/d/", so the date takes the position a
     * camera would otherwise hold.
     */
    public static String buildImagesUrl(String uuid, String uuidCamera, String dateImages, boolean archives) {
        final Context context = HomeMotionApp.getAppContext();
        String portal = HelperAlarmPreference.getDistantName(context);
        StringBuilder builder = new StringBuilder();
        if (archives) {
            builder.append(String.format(imagesArchivesUrl, portal));
        } else {
            builder.append(String.format(allImagesUrl, portal));
        }
        builder.append(uuid).append("/");
        if (!TextUtils.isEmpty(uuidCamera)) {
            builder.append(uuidCamera).append("/");
        }
        if (!TextUtils.isEmpty(dateImages)) {
            builder.append(dateImages).append("/");
        }
        return builder.toString();
    }

    /**
     * Same local page pattern, ending in u_regcam.htm.
     */
    public static String registerCameraUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/u_regcam.htm");
        return builder.toString();
    }

    /**
     * Same local page pattern, but the page name regalm.htm has no "u_" prefix.
     */
    public static String registerAlarmUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/regalm.htm");
        return builder.toString();
    }

    /**
     * Same local page pattern, ending in u_reglum.htm.
     */
    public static String registerLightUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/u_reglum.htm");
        return builder.toString();
    }

    /**
     * Same local page pattern, ending in u_regvol.htm.
     */
    public static String registerShutterUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/u_regvol.htm");
        return builder.toString();
    }

    /**
     * Unlike the page URLs, no language segment is added, so status.xml sits directly under the
     * formatted base.
     */
    public static String statusXmlUrl(Context context, String host, String port) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append("status.xml");
        return builder.toString();
    }

    /**
     * The kind segment is chosen by the first matching type test, in the order shown. An item of
     * none of these types gets no kind segment, leaving an empty segment between two slashes.
     */
    public static String buildDeleteEventUrl(String uuid, DataItem item) {
        final Context context = HomeMotionApp.getAppContext();
        String portal = HelperAlarmPreference.getDistantName(context);
        StringBuilder builder = new StringBuilder(String.format(deleteAlarmUrl, portal));
        builder.append(uuid).append("/").append(item.uid).append("/");
        if (item instanceof DataItemBasic) {
            builder.append("alarme");
        } else if (item instanceof HomeCache) {
            // Ronde
            builder.append("ronde");
        } else if (item instanceof DataItemExtended) {
            builder.append("alarme_archive");
        } else if (item instanceof SessionCache) {
            builder.append("ronde_archive");
        }
        builder.append("/").append(item.name).append("/").append("delete_event");
        // The "_dm" suffix goes on the action segment, giving "delete_event_dm".
        if (isDmPlanning(item)) {
            builder.append("_dm");
        }
        return builder.toString();
    }

    /**
     * Gives a relative path with no host, for example "A/cfg/vers" for uuid "A". The caller must
     * prefix a base.
     */
    public static String configVersionUrl(String uuid) {
        return uuid + "/cfg/vers";
    }

    /**
     * Same local page pattern, ending in u_pilotage.htm.
     */
    public static String pilotageUrl(Context context, String host, String port, String language) {
        final StringBuilder builder = new StringBuilder(NetworkUtils.formatUrl(context, host, port, HelperAlarmPreference.getIsLocal(context.getApplicationContext())));
        builder.append("/").append(language).append("/u_pilotage.htm");
        return builder.toString();
    }

}
