/*
 * Returns a new ArrowMiddleParser on each call; the version is not consulted.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class ArrowMiddleParserFactory {

    public static Parser create(Version version) {
        return new ArrowMiddleParser();
    }
}
