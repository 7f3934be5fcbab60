package fr.lorvivik.homemotion.model;

import androidx.annotation.NonNull;

import fr.lorvivik.homemotion.utils.DateUtils;

public class SortableItem implements Comparable<SortableItem> {

    public String primaryKey;
    public String secondaryKey;
    public String tag;
    public String code;
    public String rank;

    @Override
    public int compareTo(@NonNull SortableItem another) {
        // The other item is passed first on both calls, which inverts the order DateUtils gives
        // for (this, another). Dates decide first, and times only break ties.
        int dateComparisonResult = DateUtils.compareDates(another.primaryKey, primaryKey);

        if (dateComparisonResult == 0) {
            // same date, compare times
            return DateUtils.compareTimes(another.secondaryKey, secondaryKey);
        } else {
            return dateComparisonResult;
        }
    }
}
