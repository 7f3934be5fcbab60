/*
 * Reads a response stream into a Payload, using the URL as base.
 */
package fr.lorvivik.homemotion.parser;

import fr.lorvivik.homemotion.model.Payload;

import java.io.InputStream;

public interface Parser {
    Payload parse(InputStream inputStream,
                  String url);
}
