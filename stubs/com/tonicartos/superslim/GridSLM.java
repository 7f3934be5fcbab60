/*
 * Stand-in for SuperSLiM's grid section layout (com.tonicartos:superslim, which no registry
 * serves): only the members that the app calls. It holds the column count that the stand-in
 * LayoutManager uses for the sections registered under its key.
 */
package com.tonicartos.superslim;

import android.content.Context;

public class GridSLM {

    int numColumns = 1;

    /**
     * @param layoutManager the layout manager the grid is added to with addSlm
     * @param context       unused here; the library read its resources with it
     */
    public GridSLM(LayoutManager layoutManager, Context context) {
    }

    /**
     * @param numColumns number of items placed side by side in each row of a section
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = Math.max(1, numColumns);
    }
}
