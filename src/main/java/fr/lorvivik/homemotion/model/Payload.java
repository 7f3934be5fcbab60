/*
 * Common Serializable type for messages that report their MessageType.
 */
package fr.lorvivik.homemotion.model;

import java.io.Serializable;

public interface Payload extends Serializable {
    MessageType getType();
}
