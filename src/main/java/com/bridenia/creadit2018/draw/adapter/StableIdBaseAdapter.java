/*
 * Gives each item a counter id when it is added and looks the id up by the item itself, so the id
 * follows the item through swaps and hasStableIds can report true.
 */
package com.bridenia.creadit2018.draw.adapter;

import android.annotation.SuppressLint;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class StableIdBaseAdapter extends BaseAdapter implements Reorderable {
    private Long nextId = 0L;

    private Map<Object, Long> idMap = new HashMap();

    public StableIdBaseAdapter() {
    }

    public final boolean hasStableIds() {
        return true;
    }

    @SuppressLint("NewApi")
    void assignIds(List<?> objects) {
        objects.forEach(this::assignId);
    }

    private void assignId(Object object) {
        this.idMap.put(object, this.nextId++);
    }

    public final long getItemId(int position) {
        long id = -1L;
        // Positions outside the map's size give -1. Equal items share one map entry holding the
        // later id.
        if (position >= 0 && position < this.idMap.size()) {
            Object object = this.getItem(position);
            id = idMap.get(object);
        }
        return id;
    }
}
