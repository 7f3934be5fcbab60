/*
 * Kinds of message a Payload reports through getType.
 */
package fr.lorvivik.homemotion.model;

public enum MessageType {

    UNKNOWN, ERROR, LOGIN, PILOTAGE, VERSION, WELCOME, STATUS, REGCAM, JOURNAL, ELEMENT, SCENARIO_ALARME, SCENARIO_VOLETS, SCENARIO_LUMIERE

}
