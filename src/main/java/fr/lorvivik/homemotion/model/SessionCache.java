/*
 * Subclass of BaseCache with no members of its own.
 */
package fr.lorvivik.homemotion.model;

public class SessionCache extends BaseCache {

}
