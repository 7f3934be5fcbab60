/*
 * Keeps an ordered list of ItemParcel objects and looks one up by exact title.
 */
package app.item;

import java.util.ArrayList;

public class ItemList {

    private ArrayList<ItemParcel> items = new ArrayList<>();

    /**
     * Walks the list in order and returns the first item whose title equals the argument, or null
     * when none does.
     */
    public ItemParcel findByTitle(String title) {
        for(ItemParcel item : items) {
            if( item.title.equals(title) )
                return item;
        }
        return null;
    }

    public ArrayList<ItemParcel> getItems() {
        return items;
    }

}
