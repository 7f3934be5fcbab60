package fr.lorvivik.homemotion.model;

/**
 * Common parent of the cached items (HomeCache, SessionCache). Adds no members to DataItem.
 */
public abstract class BaseCache extends DataItem {
}
