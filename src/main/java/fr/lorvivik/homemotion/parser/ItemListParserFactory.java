/*
 * Returns a new ItemListParser on each call, whatever version is given.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Version;

public class ItemListParserFactory {
    @SuppressWarnings("unused")
    public static Parser create(Version version) {
        return new ItemListParser();
    }
}
