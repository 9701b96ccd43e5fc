/*
 * Makes footers scroll with a GridView's items by wrapping any adapter that is set in
 * FooterAdapter. The wrapper pads the items with blank cells to the end of their last row, so
 * footers start on a fresh row, then appends the footers in the order they were added. It forwards
 * the inner adapter's change notices, so the grid updates as pages arrive.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose footer views show in a row under the items.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> footerViews = new ArrayList<View>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * getCount reads this list live, but the grid re-reads counts only after a change notice, so a
     * footer added after setAdapter appears on the next notice.
     */
    public void addFooterView(View view) {
        footerViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new FooterAdapter(adapter));
    }

    /** The items, blank cells to the end of their last row, then the footers. */
    private class FooterAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        FooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int filledCount() {
            int columns = Math.max(1, getNumColumns());
            // Rounds the item count up to whole rows. Example: 7 items in 3 columns gives (7 + 2)
            // / 3 * 3 = 9, so positions 7 and 8 are blank and the first footer is at position 9.
            // The floor of 1 covers a column count below 1.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return filledCount() + footerViews.size();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Blank and footer cells use IGNORE_ITEM_VIEW_TYPE, so the grid never recycles them or
            // passes them back as convertView for an item.
            return position < adapter.getCount() ? adapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            if (position < filledCount()) {
                // Makes a new empty view each time, since blank cells are never recycled.
                return new View(getContext());
            }
            return footerViews.get(position - filledCount());
        }
    }
}
