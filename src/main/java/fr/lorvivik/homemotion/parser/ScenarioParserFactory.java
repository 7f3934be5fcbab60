/*
 * Hands out a new alarm, volet or lumiere scenario parser on each call; none of the three methods
 * consults the version argument.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class ScenarioParserFactory {

    public static Parser createAlarmParser(Version version) {
        return new AlarmScenarioParser();
    }

    public static Parser createVoletsParser(Version version) {
        return new VoletScenarioParser();
    }

    public static Parser createLumiereParser(Version version) {
        return new LumiereScenarioParser();
    }
}
