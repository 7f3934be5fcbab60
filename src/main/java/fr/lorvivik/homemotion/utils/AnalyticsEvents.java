/*
 * Sends named analytics events to FlurryAgent through one private helper, log, which every public
 * method calls with a fixed event name and, for some, parameter pairs. The no-argument methods
 * send an empty parameter map. The others turn booleans into "true" or "false" and ints into
 * decimal text, and pass strings as given. The class holds no state and outside code cannot
 * instantiate it, so each call is independent of the others.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the application, logged through the Flurry agent. Each event is named after
 * its method (logPhotosLive logs "photos_live"); its parameters are strings.
 */
public final class AnalyticsEvents {

    /**
     * Private so the class is used only through its static methods.
     */
    private AnalyticsEvents() {
    }

    /**
     * Builds a fresh HashMap on each call from keysAndValues, read as key, value, key, value; for
     * example ("total", "12", "mode", "x") gives {total=12, mode=x}.
     */
    private static void log(String event, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // The bound i + 1 < length stops before a key with no value, so an odd count drops its
        // last string. A key given twice keeps the later value, and an empty array leaves the map
        // empty.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The map is passed even when empty, so every event goes through the same logEvent
        // overload.
        FlurryAgent.logEvent(event, params);
    }

    /**
     * Sends "alarm" with an empty map, as each method down to logVisidomMotorizedTop does with its
     * own name.
     */
    public static void logAlarm(Context context) {
        log("alarm");
    }

    public static void logAlarmCancel(Context context) {
        log("alarm_cancel");
    }

    public static void logAlarmList(Context context) {
        log("alarm_list");
    }

    public static void logAlarmOk(Context context) {
        log("alarm_ok");
    }

    public static void logAuthCard(Context context) {
        log("auth_card");
    }

    public static void logAuthCardReset(Context context) {
        log("auth_card_reset");
    }

    public static void logConnectionLocal(Context context) {
        log("connection_local");
    }

    public static void logConnectionRemote(Context context) {
        log("connection_remote");
    }

    public static void logDisconnect(Context context) {
        log("disconnect");
    }

    public static void logElements(Context context) {
        log("elements");
    }

    public static void logElementsClearAlarm(Context context) {
        log("elements_clear_alarm");
    }

    public static void logElementsClearBatteries(Context context) {
        log("elements_clear_batteries");
    }

    public static void logElementsClearLink(Context context) {
        log("elements_clear_link");
    }

    public static void logEquipmentLight(Context context) {
        log("equipment_light");
    }

    public static void logEquipmentLightOff(Context context) {
        log("equipment_light_off");
    }

    public static void logEquipmentLightOn(Context context) {
        log("equipment_light_on");
    }

    public static void logEquipmentShutters(Context context) {
        log("equipment_shutters");
    }

    public static void logEquipmentShuttersDown(Context context) {
        log("equipment_shutters_down");
    }

    public static void logEquipmentShuttersStop(Context context) {
        log("equipment_shutters_stop");
    }

    public static void logEquipmentShuttersUp(Context context) {
        log("equipment_shutters_up");
    }

    public static void logGeneralMyElements(Context context) {
        log("general_my_elements");
    }

    public static void logHome(Context context) {
        log("home");
    }

    public static void logHomeDemoMode(Context context) {
        log("home_demo_mode");
    }

    public static void logJournal(Context context) {
        log("journal");
    }

    public static void logParameters(Context context) {
        log("parameters");
    }

    public static void logPhotos(Context context) {
        log("photos");
    }

    public static void logPhotosArchives(Context context) {
        log("photos_archives");
    }

    public static void logPhotosConsult(Context context) {
        log("photos_consult");
    }

    public static void logPhotosLive(Context context) {
        log("photos_live");
    }

    public static void logPhotosRefresh(Context context) {
        log("photos_refresh");
    }

    public static void logPhotosSurveillance(Context context) {
        log("photos_surveillance");
    }

    public static void logScheduleAdd(Context context) {
        log("schedule_add");
    }

    public static void logScheduleSelectScenario(Context context) {
        log("schedule_select_scenario");
    }

    public static void logSimulation(Context context) {
        log("simulation");
    }

    public static void logSms(Context context) {
        log("sms");
    }

    public static void logState(Context context) {
        log("state");
    }

    public static void logVisidom(Context context) {
        log("visidom");
    }

    public static void logVisidomAddCameraButton(Context context) {
        log("visidom_add_camera_button");
    }

    public static void logVisidomCameraAdded(Context context) {
        log("visidom_camera_added");
    }

    public static void logVisidomCameraDetail(Context context) {
        log("visidom_camera_detail");
    }

    public static void logVisidomCameraMic(Context context) {
        log("visidom_camera_mic");
    }

    public static void logVisidomCameraPause(Context context) {
        log("visidom_camera_pause");
    }

    public static void logVisidomCameraPhoto(Context context) {
        log("visidom_camera_photo");
    }

    public static void logVisidomCameraPlay(Context context) {
        log("visidom_camera_play");
    }

    public static void logVisidomCameraPosition(Context context) {
        log("visidom_camera_position");
    }

    public static void logVisidomCameraSave(Context context) {
        log("visidom_camera_save");
    }

    public static void logVisidomCameraSound(Context context) {
        log("visidom_camera_sound");
    }

    public static void logVisidomMotorizedBottom(Context context) {
        log("visidom_motorized_bottom");
    }

    public static void logVisidomMotorizedLeft(Context context) {
        log("visidom_motorized_left");
    }

    public static void logVisidomMotorizedRight(Context context) {
        log("visidom_motorized_right");
    }

    public static void logVisidomMotorizedTop(Context context) {
        log("visidom_motorized_top");
    }

    /**
     * Two parameters: zone as given, and enabled as "true" or "false"; zone "2" with enabled true
     * gives {zone=2, enabled=true}.
     */
    public static void logAlarmZone(Context context, String zone, boolean enabled) {
        log("alarm_zone", "zone", zone, "enabled", String.valueOf(enabled));
    }

    public static void logArchiveSelected(Context context) {
        log("archive_selected");
    }

    /**
     * local and failed each become "true" or "false"; a failed remote connection logs
     * {local=false, failed=true}.
     */
    public static void logConnection(Context context, boolean local, boolean failed) {
        log("connection", "local", String.valueOf(local), "failed", String.valueOf(failed));
    }

    /**
     * The same archive key is used by logPhotosDisplayed and logSaveSelected, each under its own
     * event name.
     */
    public static void logDeleteSelected(Context context, boolean archive) {
        log("delete_selected", "archive", String.valueOf(archive));
    }

    /**
     * total is written in decimal, so 12 becomes "12"; mode passes through unchanged, null
     * included, which HashMap accepts as a value.
     */
    public static void logElementsCount(Context context, int total, String mode) {
        log("elements_count", "total", String.valueOf(total), "mode", mode);
    }

    /**
     * Same parameters as logElementsCount, under a separate event name.
     */
    public static void logElementsDefaultCount(Context context, int total, String mode) {
        log("elements_default_count", "total", String.valueOf(total), "mode", mode);
    }

    /**
     * page is sent as text, so page 0 becomes "0"; the numbering is whatever the caller passes.
     */
    public static void logHomeTutorial(Context context, int page) {
        log("home_tutorial", "page", String.valueOf(page));
    }

    /**
     * Logs the secure flag as "true" or "false".
     */
    public static void logParametersConnexionSwitch(Context context, boolean secure) {
        log("parameters_connexion_switch", "secure", String.valueOf(secure));
    }

    public static void logPhotosDisplayed(Context context, boolean archive) {
        log("photos_displayed", "archive", String.valueOf(archive));
    }

    public static void logSaveSelected(Context context, boolean archive) {
        log("save_selected", "archive", String.valueOf(archive));
    }

    /**
     * The key is "new", not the parameter name isNew; logScheduleDetailAdd and both simulation
     * detail methods use the same key.
     */
    public static void logScheduleDetail(Context context, boolean isNew) {
        log("schedule_detail", "new", String.valueOf(isNew));
    }

    public static void logScheduleDetailAdd(Context context, boolean isNew) {
        log("schedule_detail_add", "new", String.valueOf(isNew));
    }

    /**
     * program goes in unchanged as the only parameter.
     */
    public static void logSimulationActiveProgram(Context context, String program) {
        log("simulation_active_program", "program", program);
    }

    public static void logSimulationAdd(Context context, boolean shutters) {
        log("simulation_add", "shutters", String.valueOf(shutters));
    }

    /**
     * Two flags, shutters and new; the map keeps no order between them, since HashMap has none.
     */
    public static void logSimulationDetail(Context context, boolean shutters, boolean isNew) {
        log("simulation_detail", "shutters", String.valueOf(shutters), "new", String.valueOf(isNew));
    }

    public static void logSimulationDetailAdd(Context context, boolean shutters, boolean isNew) {
        log("simulation_detail_add", "shutters", String.valueOf(shutters), "new", String.valueOf(isNew));
    }

    public static void logSimulationSelectScenario(Context context, boolean shutters) {
        log("simulation_select_scenario", "shutters", String.valueOf(shutters));
    }

    /**
     * Shares the shutters key with logSimulationAdd and logSimulationSelectScenario.
     */
    public static void logSimulationSelectTab(Context context, boolean shutters) {
        log("simulation_select_tab", "shutters", String.valueOf(shutters));
    }
}
