/*
 * Holds what is needed to show one item's picture: the address to load, a caption, the loaded
 * bitmap and a load status. The constructor fills the address and caption from an ItemParcel, and
 * callers then set the bitmap and the status as loading goes on.
 */
package app.item;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ItemImage {

    private Bitmap bitmap = null;
    private String url, label;
    private int status;

    public ItemImage(ItemParcel item) {
        // TextUtils.isEmpty is true for both null and "", so a parcel with no url uses its title
        // as the address. For example, url "" and title "cam1" give url "cam1".
        if( !TextUtils.isEmpty(item.url) ) {
            setUrl(item.url);
        } else {
            setUrl(item.title);
        }
        label = item.title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(int status) {
        // while at 5003 or 5004, only 5001 or 5007 may replace the value
        if( this.status == 5003 || this.status == 5004 ) {
            if( status != 5001 && status != 5007 )
                return;
        }
        this.status = status;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
