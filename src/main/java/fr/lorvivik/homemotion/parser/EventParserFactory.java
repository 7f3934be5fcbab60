/*
 * Returns a new EventPageParser on each call; the version is not consulted.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class EventParserFactory {

    public static Parser create(Version version) {
        return new EventPageParser();
    }
}
