/*
 * Chooses the parser for a page from the message type that UrlTypeResolver derives from its URL,
 * delegating to one factory per type and passing the version through.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.MessageType;
import fr.lorvivik.homemotion.model.Version;
import fr.lorvivik.homemotion.utils.UrlTypeResolver;

public class ParserFactory {

    public static Parser create(final String url, final Version version) {
        // The URL alone decides the parser; the response body is not looked at here.
        MessageType type = UrlTypeResolver.resolve(url);

        switch (type) {
            case ELEMENT:
                return ItemListParserFactory.create(version);
            case LOGIN:
                return TableNameParserFactory.create(version);
            case VERSION:
                return VersionParserFactory.create(version);
            case WELCOME:
                return InfoboxParserFactory.create(version);
            case ERROR:
                return ErrorParserFactory.create(version);
            case STATUS:
                return StatusParserFactory.create(version);
            case PILOTAGE:
                return DriveParserFactory.create(version);
            case REGCAM:
                return ArrowMiddleParserFactory.create(version);
            // The three scenario types share one factory, with one method per scenario kind.
            case SCENARIO_ALARME:
                return ScenarioParserFactory.createAlarmParser(version);
            case SCENARIO_VOLETS:
                return ScenarioParserFactory.createVoletsParser(version);
            case SCENARIO_LUMIERE:
                return ScenarioParserFactory.createLumiereParser(version);
            case JOURNAL:
                return EventParserFactory.create(version);
            // Any other type gives no parser, so callers must handle a null result before calling
            // parse.
            default:
                return null;
        }
    }
}
