/*
 * Each control-panel state bundles three resource ids: a text style, an icon and a label string.
 * DeviceStatus picks one constant per item, and the UI reads its style, icon and label. Green and
 * red states use matching green and red styles. The NO_GSM and NO_CAMERA states use the grey style
 * and count as not red in DeviceStatus.isOk. The six GSM levels of one colour share a single
 * label, so only the icon shows the level.
 */
package fr.lorvivik.homemotion.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;

/**
 * Etats d'un item du panneau de controle
 *
 */
public enum StatusState {

    /**
     * Each constant lists its style, then its drawable, then its string, matching the
     * constructor's parameter order.
     */
    ALARME_GREEN(R.style.status_green_text, R.drawable.ic_alarmes_green_resgen, R.string.etat_alarm_no),
    ALARME_RED(R.style.status_red_text, R.drawable.ic_alarmes_red_resgen, R.string.etat_alarm_intrusion),
    PILES_GREEN(R.style.status_green_text, R.drawable.ic_piles_green_resgen, R.string.etat_piles_ok),
    PILES_RED(R.style.status_red_text, R.drawable.ic_piles_red_resgen, R.string.etat_piles_ko),
    RADIO_GREEN(R.style.status_green_text, R.drawable.ic_radio_green_resgen, R.string.etat_radio_ok),
    RADIO_RED(R.style.status_red_text, R.drawable.ic_radio_red_resgen, R.string.etat_radio_ko),
    FENETRES_GREEN(R.style.status_green_text, R.drawable.ic_porte_green_resgen, R.string.etat_fenetre_ok),
    FENETRES_RED(R.style.status_red_text, R.drawable.ic_porte_red_resgen, R.string.etat_fenetre_ko),
    BOITIER_GREEN(R.style.status_green_text, R.drawable.ic_boitier_green_resgen, R.string.etat_boitier_ok),
    BOITIER_RED(R.style.status_red_text, R.drawable.ic_boitier_red_resgen, R.string.etat_boitier_ko),

    /**
     * GSM has a grey "no data" state plus levels 0 to 5 in green and in red.
     */
    NO_GSM(R.style.status_grey_text, R.drawable.ic_gsm_resgen, R.string.etat_gsm_no),
    GSM_GREEN_LVL0(R.style.status_green_text, R.drawable.ic_gsm_green_0_resgen, R.string.etat_gsm_ok),
    GSM_GREEN_LVL1(R.style.status_green_text, R.drawable.ic_gsm_green_1_resgen, R.string.etat_gsm_ok),
    GSM_GREEN_LVL2(R.style.status_green_text, R.drawable.ic_gsm_green_2_resgen, R.string.etat_gsm_ok),
    GSM_GREEN_LVL3(R.style.status_green_text, R.drawable.ic_gsm_green_3_resgen, R.string.etat_gsm_ok),
    GSM_GREEN_LVL4(R.style.status_green_text, R.drawable.ic_gsm_green_4_resgen, R.string.etat_gsm_ok),
    GSM_GREEN_LVL5(R.style.status_green_text, R.drawable.ic_gsm_green_5_resgen, R.string.etat_gsm_ok),

    GSM_RED_LVL0(R.style.status_red_text, R.drawable.ic_gsm_red_0_resgen, R.string.etat_gsm_ko),
    GSM_RED_LVL1(R.style.status_red_text, R.drawable.ic_gsm_red_1_resgen, R.string.etat_gsm_ko),
    GSM_RED_LVL2(R.style.status_red_text, R.drawable.ic_gsm_red_2_resgen, R.string.etat_gsm_ko),
    GSM_RED_LVL3(R.style.status_red_text, R.drawable.ic_gsm_red_3_resgen, R.string.etat_gsm_ko),
    GSM_RED_LVL4(R.style.status_red_text, R.drawable.ic_gsm_red_4_resgen, R.string.etat_gsm_ko),
    GSM_RED_LVL5(R.style.status_red_text, R.drawable.ic_gsm_red_5_resgen, R.string.etat_gsm_ko),
    /**
     * Camera is the only other item with a grey state, which DeviceStatus.getCameraStatus returns
     * for anything other than "ok" or "ko".
     */
    NO_CAMERA(R.style.status_grey_text, R.drawable.ic_camera_resgen, R.string.etat_camera_no),
    CAMERA_GREEN(R.style.status_green_text, R.drawable.ic_camera_green_resgen, R.string.etat_camera_ok),
    CAMERA_RED(R.style.status_red_text, R.drawable.ic_camera_red_resgen, R.string.etat_camera_ko);

    private int styleRes;
    @DrawableRes
    private int iconRes;
    @StringRes
    private int labelRes;


    StatusState(@StyleRes int theme, @DrawableRes int icon, @StringRes int naming) {
        styleRes = theme;
        iconRes = icon;
        labelRes = naming;
    }

    /**
     * Resolves the string at call time through HomeMotionApp.getContext(), so the application
     * context must be available. The text follows the current resources, for example the device
     * language.
     */
    public String getLabel() {
        return HomeMotionApp.getContext().getString(labelRes);
    }

    /**
     * Returns the raw drawable id; nothing is loaded here.
     */
    public int getIconRes() {
        return iconRes;
    }

    public int getStyleRes() {
        return styleRes;
    }

}
