/*
 * Returns a new XmlStatusParser on each call; the version is not used.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class StatusParserFactory {
    public static Parser create(Version version) {
        return new XmlStatusParser();
    }
}
