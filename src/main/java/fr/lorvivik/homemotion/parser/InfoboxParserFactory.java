/*
 * Returns a new InfoboxParser on each call; the version is not used.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class InfoboxParserFactory {
    public static Parser create(Version version) {
        return new InfoboxParser();
    }
}
