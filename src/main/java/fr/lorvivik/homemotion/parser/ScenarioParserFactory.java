package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

/**
 * No factory method reads the version; each call returns a new parser.
 */
public class ScenarioParserFactory {

    public static Parser createAlarmParser(Version version) {
        return new AlarmScenarioParser();
    }

    public static Parser createOtherParser(Version version) {
        return new VoletScenarioParser();
    }

    public static Parser createGroupParser(Version version) {
        return new LumiereScenarioParser();
    }
}
