package fr.lorvivik.homemotion.model;

/**
 * Mutable holder of a response's status code. It starts at 0 and has no bounds check.
 */
public class Counter {
    public int statusCode;
}
