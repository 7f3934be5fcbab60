/*
 * Lists the element kinds, each pairing a drawable with the exact type string used to find it.
 * iconForType scans the constants in declaration order and returns the icon whose string equals
 * the one given. A string that matches no constant, or null, gets -1, so callers must check for -1
 * before using the result as a drawable.
 */
package fr.lorvivik.homemotion.model;

import androidx.annotation.DrawableRes;

import fr.lorvivik.homemotion.R;

public enum ElementType {
    TRANS(R.drawable.elmt_p_trans_resgen, "typetrans"),
    DO(
            R.drawable.elmt_p_do_resgen,
            "typedo"),
    DO_VITRE(
            R.drawable.elmt_p_dovitre_resgen,
            "typedovitre"),
    DO_GARAGE(
            R.drawable.elmt_p_dogarage_resgen,
            "typedogarage"),
    DM(
            R.drawable.elmt_p_dm_resgen,
            "typedm"),
    DM_VOLET(
            R.drawable.elmt_p_dmvolet_resgen,
            "typedmvolet"),
    DM_AUDIO(
            R.drawable.elmt_p_dmaudio_resgen,
            "typedmaudio"),
    DM_EXT(
            R.drawable.elmt_p_dmext_resgen,
            "typedmext"),
    REMOTE_MULTI(
            R.drawable.elmt_p_remotemulti_resgen,
            "typeremotemulti"),
    REMOTE_2(
            R.drawable.elmt_p_remote2_resgen,
            "typeremote2"),
    REMOTE_4(
            R.drawable.elmt_p_remote4_resgen,
            "typeremote4"),
    SIREN_EXT(
            R.drawable.elmt_p_sirenext_resgen,
            "typesirenext"),
    SIREN_INT(
            R.drawable.elmt_p_sirenint_resgen,
            "typesirenint"),
    TEC_FUMEE(
            R.drawable.elmt_p_tecfumee_resgen,
            "typetecfumee"),
    TEC_EAU(
            R.drawable.elmt_p_teceau_resgen,
            "typeteceau"),
    TEC_SECTEUR(
            R.drawable.elmt_p_tecsecteur_resgen,
            "typetecsecteur"),
    KEY_B(
            R.drawable.elmt_p_keyb_resgen,
            "typekeyb"),
    KEY_BS(
            R.drawable.elmt_p_keybs_resgen,
            "typekeybs"),
    DMV(
            R.drawable.elmt_icon_camera_dm_on_resgen,
            "type_dmv"),
    BADGE(
            R.drawable.elmt_p_badgerfid_resgen,
            "typebadgerfid"),
    UNIVERSAL(
            R.drawable.elmt_type_universal_resgen,
            "type_universal"),
    TAHOMA(
            R.drawable.elmt_type_tahoma_resgen,
            "typetahoma");

    /**
     * Drawable shown for this element type.
     */
    @DrawableRes
    private int iconRes;
    /**
     * Key that iconForType matches with exact, case-sensitive equals. The underscores are part of
     * the key, so "typedmv" does not find DMV; only "type_dmv" does.
     */
    private String typeName;

    ElementType(@DrawableRes int icon, String name) {
        iconRes = icon;
        typeName = name;
    }

    /**
     * Linear search over values(), which returns a fresh array on each call. Calling
     * et.typeName.equals(type) with a null type returns false for every constant, so null falls
     * through to -1.
     */
    public static int iconForType(String type) {
        for (ElementType et : values()) {
            if (et.typeName.equals(type)) {
                return et.iconRes;
            }
        }
        return -1;
    }
}
