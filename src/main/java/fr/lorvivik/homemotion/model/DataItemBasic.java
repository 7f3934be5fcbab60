/*
 * Concrete DataItem adding nothing; its class still takes part in equals.
 */
package fr.lorvivik.homemotion.model;

public class DataItemBasic extends DataItem {

}
