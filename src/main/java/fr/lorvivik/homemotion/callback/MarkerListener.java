/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package fr.lorvivik.homemotion.callback;

public interface MarkerListener {
}
