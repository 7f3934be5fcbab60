package fr.lorvivik.homemotion.model;

/**
 * Adds no members to BaseCache. Only its type tells it apart from SessionCache.
 */
public class HomeCache extends BaseCache {
}
