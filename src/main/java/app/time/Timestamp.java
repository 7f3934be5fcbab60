/*
 * Wraps a single public millisecond count as a mutable value object.
 */
package app.time;

public class Timestamp {

    public long millis;

}
