/*
 * Stand-in for SuperSLiM's LayoutManager (com.tonicartos:superslim, which no registry serves): only
 * the members that the app calls, built on androidx RecyclerView. It lays out a vertical list of
 * sections as the adapters describe them in each view's LayoutParams: a view with isHeader set
 * takes a whole row; the items after it are placed side by side, as many per row as the GridSLM
 * added under the key given to setSlm has columns (one per row for an unknown key). As in the
 * library, every view carries the position of its section's header (setFirstPosition), which gives
 * the column of any item without laying out the items before it. Headers are always laid out
 * inline, above their section, the only display the app asks for (headerDisplay 1).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LayoutManager extends RecyclerView.LayoutManager {

    private final Map<String, GridSLM> slms = new HashMap<>();

    /**
     * Views taken from the recycler during one layout or scroll, by adapter position, and those of
     * them that were added.
     */
    private final SparseArray<View> taken = new SparseArray<>();
    private final Set<View> added = new HashSet<>();

    /**
     * Adapter position of the row at the top, always the first position of a row.
     */
    private int anchorPosition;

    /**
     * Distance from the top padding to the top of that row: 0, or negative once scrolled.
     */
    private int anchorOffset;

    public LayoutManager(Context context) {
    }

    /**
     * Adds a section layout under the key that the items name with LayoutParams.setSlm.
     */
    public void addSlm(String key, GridSLM slm) {
        slms.put(key, slm);
    }

    /**
     * @return the adapter position of the first view shown, or RecyclerView.NO_POSITION when none
     */
    public int findFirstVisibleItemPosition() {
        // Children are added top down, so the first one that reaches below the top edge is shown.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > getPaddingTop()) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        // Used when a row is inflated with the RecyclerView as parent, so the adapter finds these
        // params in onBindViewHolder.
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        anchorPosition = 0;
        anchorOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // The rows may have changed since the last layout: the anchor goes back to a row start.
        if (anchorPosition >= getItemCount()) {
            anchorPosition = getItemCount() - 1;
            anchorOffset = 0;
        }
        anchorPosition = rowStart(recycler, anchorPosition);
        layoutAndClamp(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        anchorOffset -= dy;
        // What the edges took back was not scrolled.
        return dy - layoutAndClamp(recycler);
    }

    /**
     * Lays the rows out from the anchor, then moves them back where they would leave space at the
     * bottom or at the top of the list.
     *
     * @return how far the rows were moved down by the edges (negative: up)
     */
    private int layoutAndClamp(RecyclerView.Recycler recycler) {
        int moved = 0;
        int gap = fill(recycler);
        if (gap > 0) {
            // Space under the last item: the rows go down by it, as far as the first one allows.
            anchorOffset += gap;
            moved += gap;
            fill(recycler);
        }
        if (anchorPosition == 0 && anchorOffset > 0) {
            moved -= anchorOffset;
            anchorOffset = 0;
            fill(recycler);
        }
        recycleUnused(recycler);
        return moved;
    }

    /**
     * Lays the rows out from the anchor down to the bottom edge. Rows above the anchor are laid
     * out first while its top is below the top edge; rows found wholly above the top edge move the
     * anchor down instead.
     *
     * @return the height left empty under the last item, or 0 when the rows reach the bottom edge
     */
    private int fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        added.clear();
        List<View> row = new ArrayList<>();

        while (anchorOffset > 0 && anchorPosition > 0) {
            int previous = rowStart(recycler, anchorPosition - 1);
            anchorOffset -= measureRow(recycler, previous, row);
            anchorPosition = previous;
        }

        int itemCount = getItemCount();
        int top = getPaddingTop() + anchorOffset;
        int bottom = getHeight() - getPaddingBottom();
        int position = anchorPosition;
        while (position < itemCount && top < bottom) {
            int height = measureRow(recycler, position, row);
            if (top + height <= getPaddingTop()) {
                anchorPosition = position + row.size();
                anchorOffset += height;
            } else {
                layoutRow(row, top);
            }
            top += height;
            position += row.size();
        }
        return position >= itemCount && top < bottom ? bottom - top : 0;
    }

    /**
     * Collects and measures the views of the row that starts at the given position: a header
     * alone, or the items that follow in the same section, up to the section's column count.
     *
     * @return the height of the row
     */
    private int measureRow(RecyclerView.Recycler recycler, int position, List<View> row) {
        row.clear();
        View first = take(recycler, position);
        LayoutParams params = (LayoutParams) first.getLayoutParams();
        row.add(first);
        int columns = params.isHeader ? 1 : columnsOf(params);
        for (int next = position + 1; row.size() < columns && next < getItemCount(); next++) {
            View view = take(recycler, next);
            LayoutParams nextParams = (LayoutParams) view.getLayoutParams();
            if (nextParams.isHeader || nextParams.firstPosition != params.firstPosition) {
                break;
            }
            row.add(view);
        }

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = 0;
        for (View view : row) {
            // A header gets the whole width, an item the width of one column.
            measureChildWithMargins(view, width - width / columns, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            height = Math.max(height, getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        return height;
    }

    private void layoutRow(List<View> row, int top) {
        LayoutParams params = (LayoutParams) row.get(0).getLayoutParams();
        int columns = params.isHeader ? 1 : columnsOf(params);
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        for (int i = 0; i < row.size(); i++) {
            View view = row.get(i);
            addView(view);
            added.add(view);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            int left = getPaddingLeft() + i * cellWidth;
            layoutDecoratedWithMargins(view, left, top,
                    left + getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin,
                    top + getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
    }

    /**
     * @return the first position of the row that holds the given position
     */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        LayoutParams params = (LayoutParams) take(recycler, position).getLayoutParams();
        if (params.isHeader) {
            return position;
        }
        // Index of the item in its section, the header being at firstPosition.
        int index = position - params.firstPosition - 1;
        return index > 0 ? position - index % columnsOf(params) : position;
    }

    private int columnsOf(LayoutParams params) {
        GridSLM slm = params.slm != null ? slms.get(params.slm) : null;
        return slm != null ? slm.numColumns : 1;
    }

    /**
     * Gets the view of a position once per layout or scroll; the recycler binds it, which sets its
     * LayoutParams.
     */
    private View take(RecyclerView.Recycler recycler, int position) {
        View view = taken.get(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            taken.put(position, view);
        }
        return view;
    }

    /**
     * Gives back to the recycler the views taken but not shown and those left in the scrap.
     */
    private void recycleUnused(RecyclerView.Recycler recycler) {
        for (int i = 0; i < taken.size(); i++) {
            View view = taken.valueAt(i);
            if (!added.contains(view)) {
                recycler.recycleView(view);
            }
        }
        taken.clear();
        added.clear();
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    /**
     * Row parameters that the adapters set on each view when they bind it.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        /**
         * True for a section header, which takes a whole row.
         */
        public boolean isHeader;

        /**
         * How the library shows the header; headers are always laid out inline here.
         */
        public int headerDisplay;

        String slm;
        int firstPosition = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * @param slm key under which the section's layout was added with addSlm
         */
        public void setSlm(String slm) {
            this.slm = slm;
        }

        /**
         * @param firstPosition adapter position of the header of the view's section
         */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
