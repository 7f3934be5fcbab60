/*
 * Returns a new TableNameParser on each call; the version is not consulted.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class TableNameParserFactory {

    public static Parser create(Version version) {
        return new TableNameParser();
    }
}
