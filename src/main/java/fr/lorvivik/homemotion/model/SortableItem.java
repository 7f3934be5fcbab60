/*
 * Orders items by date, then by time, using the DateUtils comparators.
 */
package fr.lorvivik.homemotion.model;

import androidx.annotation.NonNull;

import fr.lorvivik.homemotion.utils.DateUtils;

public class SortableItem implements Comparable<SortableItem> {

    public String date;
    public String time;
    public String place;
    public String code;
    public String label;

    @Override
    public int compareTo(@NonNull SortableItem another) {
        // The arguments are swapped (other item first), so the order is the reverse of
        // DateUtils.compareDates(this, other).
        int dateComparisonResult = DateUtils.compareDates(another.date, date);

        // Times are compared only when the dates tie; place, code and label never affect the
        // order.
        if (dateComparisonResult == 0) {
            // same date, compare times
            return DateUtils.compareTimes(another.time, time);
        } else {
            return dateComparisonResult;
        }
    }
}
