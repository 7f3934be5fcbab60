/*
 * Classifies a URL into a MessageType by plain substring checks in a fixed order. It returns
 * UNKNOWN for an empty, null or unmatched URL.
 */
package fr.lorvivik.homemotion.utils;

import android.text.TextUtils;

import fr.lorvivik.homemotion.model.MessageType;

import hugo.weaving.DebugLog;

/**
 * Resolve the url type
 */
public class UrlTypeResolver {

    @DebugLog
    public static MessageType resolve(String url) {
        MessageType messageType = MessageType.UNKNOWN;
        if (TextUtils.isEmpty(url)) {
            return messageType;
        }

        // The first matching check wins, and a match may lie anywhere in the URL, host and query
        // included. A URL containing both "error" and "status.xml" resolves to ERROR.
        if (url.contains("login")) {
            return MessageType.LOGIN;
        }

        if (url.contains("error")) {
            return MessageType.ERROR;
        }

        if (url.contains("pilotage")) {
            return MessageType.PILOTAGE;
        }

        if(url.contains("welcome")){
            return MessageType.WELCOME;
        }

        // Needs the slash as well, so "cfg" or "vers" alone does not give VERSION.
        if (url.contains("cfg/vers")) {
            return MessageType.VERSION;
        }

        if (url.contains("status.xml")) {
            return MessageType.STATUS;
        }

        if (url.contains("regcam")) {
            return MessageType.REGCAM;
        }

        if (url.contains("journal")) {
            return MessageType.JOURNAL;
        }

        if (url.contains("listelmt")) {
            return MessageType.ELEMENT;
        }

        if(url.contains("regalm")){
            return MessageType.SCENARIO_ALARME;
        }

        if(url.contains("reglum")){
            return MessageType.SCENARIO_LUMIERE;
        }

        if(url.contains("regvol")){
            return MessageType.SCENARIO_VOLETS;
        }

        return messageType;
    }

}
