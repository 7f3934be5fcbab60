package app.camera.protocol;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * What a camera can do, from the model name it gives in its device info (reply 6) and its DID. A
 * model name is a family and its features joined by '-', for example "IPCAM-PT-TALK": PT has a
 * pan and tilt motor, TALK a speaker for two-way audio. Cameras whose DID starts with "DWS" give no
 * device info; their model is set to "DWS", a legacy family.
 */
public class DeviceTypeChecker {

    private static final String LEGACY_PREFIX = "DWS";

    private static boolean hasFeature(String model, String feature) {
        return !TextUtils.isEmpty(model) && Arrays.asList(model.split("-")).contains(feature);
    }

    /**
     * True for cameras whose DID gives no device info.
     */
    public static boolean isAsPrefix(String uid) {
        return uid != null && uid.startsWith(LEGACY_PREFIX);
    }

    /**
     * Legacy cameras stream no video on demand, so they give no thumbnail.
     */
    public static boolean isLegacyType(String model, String uid) {
        return LEGACY_PREFIX.equals(model);
    }

    /**
     * Cameras whose audio is a plain mono stream.
     */
    public static boolean isNotSpecialType(String model, String uid) {
        return !isLegacyType(model, uid);
    }

    public static boolean isPtDevice(String model, String uid) {
        return hasFeature(model, "PT");
    }

    /**
     * Cameras with a speaker, which take the viewer's microphone.
     */
    public static boolean isExtendedType(String model, String uid) {
        return hasFeature(model, "TALK");
    }

    /**
     * Cameras that gave a model name.
     */
    public static boolean isRecognized(String model, String uid) {
        return !TextUtils.isEmpty(model);
    }

    /**
     * Cameras with neither motor nor speaker; they report recording only with an SD card.
     */
    public static boolean isBasicDevice(String model, String uid) {
        return !isPtDevice(model, uid) && !isExtendedType(model, uid);
    }
}
