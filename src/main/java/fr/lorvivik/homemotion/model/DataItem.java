/*
 * Abstract base for dated media items: sorting puts the newest first, and identity rests on uid
 * and name only.
 */
package fr.lorvivik.homemotion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DataItem implements Serializable, Comparable<DataItem> {

    public String name;
    public String cameraId;
    public String uid;
    public long dateCreated;
    public String origin;
    public int dmSpeed;
    public List<String> images = new ArrayList<String>();
    public String thumb;

    @Override
    public int compareTo(DataItem another) {
        // Compares the other item's date with this one, reversing natural order: this at 200
        // against another at 100 gives a negative result, so the larger dateCreated sorts first.
        return new Long(another.dateCreated).compareTo(dateCreated);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Because of the getClass test, a DataItemBasic and a DataItemExtended with the same uid
        // and name are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        DataItem dataItem = (DataItem) o;

        if (uid != null ? !uid.equals(dataItem.uid) : dataItem.uid != null) return false;
        return name != null ? name.equals(dataItem.name) : dataItem.name == null;

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items hash alike.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }

}
