/*
 * Returns a new ErrorParser on each call; the version is not used.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class ErrorParserFactory {
    public static Parser create(Version version) {
        return new ErrorParser();
    }
}
