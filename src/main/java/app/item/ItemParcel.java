/*
 * Carries an item's title, subtitle, url, tag, optional bitmap and cached flag between Android
 * components as a Parcelable. Equality and hashing use only the title, so two parcels with the
 * same title count as one in sets and lists.
 */
package app.item;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ItemParcel implements Parcelable {

    public String title, subtitle, url;
    public Bitmap bitmap = null;
    public boolean cached = false;
    public String tag;

    public ItemParcel(String title, String subtitle, String url) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    /**
     * Any other ItemParcel with an equal title is equal, whatever its url, tag or bitmap; a
     * non-ItemParcel argument falls back to identity.
     */
    public boolean equals(Object item) {
        if( item instanceof ItemParcel )
            return ((ItemParcel)item).title.equals(title);
        return super.equals(item);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the title; a null title hashes to 0.
        if( title != null )
            return title.hashCode();
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order written here must match the order read in the Parcel constructor below;
        // reordering either side shifts every following field.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.url);
        dest.writeString(this.tag);
        dest.writeParcelable(this.bitmap, flags);
        dest.writeByte((byte) (this.cached ? 1 : 0));
    }

    protected ItemParcel(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.url = in.readString();
        this.tag = in.readString();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // The cached flag travels as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        this.cached = in.readByte() != 0;
    }

    public static final Creator<ItemParcel> CREATOR = new Creator<ItemParcel>() {
        @Override
        public ItemParcel createFromParcel(Parcel source) {
            return new ItemParcel(source);
        }

        @Override
        public ItemParcel[] newArray(int size) {
            return new ItemParcel[size];
        }
    };
}
