package fr.lorvivik.homemotion.model;

/**
 * Mutable count holder. It starts at 0 and has no bounds check.
 */
public class Counter {
    public int count;
}
