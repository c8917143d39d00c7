/*
 * Keeps its own list of the items, each given an id by the parent before it is added, and swaps
 * two positions on moveItem before telling observers the data changed. The column count is stored
 * for the grid to read.
 */
package com.bridenia.creadit2018.draw.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class ReorderableListAdapter extends StableIdBaseAdapter {
    private Context context;
    private List<Object> items = new ArrayList();
    private int columns;

    ReorderableListAdapter(Context context, List<?> items, int columns) {
        this.context = context;
        this.columns = columns;
        this.addItems(items);
    }

    private void addItems(List<?> items) {
        assignIds(items);
        this.items.addAll(items);
    }

    public void moveItem(int oldPosition, int newPosition) {
        // Only the upper bound of newPosition is checked: with 5 items, newPosition 5 is ignored,
        // while a negative index or a bad oldPosition reaches Collections.swap, which throws
        // IndexOutOfBoundsException.
        if (newPosition < this.getCount()) {
            Collections.swap(this.items, oldPosition, newPosition);
            this.notifyDataSetChanged();
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public int getColumnCount() {
        return this.columns;
    }
}
