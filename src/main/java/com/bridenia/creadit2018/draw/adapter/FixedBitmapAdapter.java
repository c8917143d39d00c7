/*
 * Grid adapter whose bitmaps can never be picked up, since isMovable is false for every position.
 * Cells read from the list reference passed in, not from the parent's own copy of the items. A new
 * cell is an ImageView sized to its bitmap's pixel dimensions and center-cropped.
 */
package com.bridenia.creadit2018.draw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

public class FixedBitmapAdapter extends ReorderableListAdapter {
    private Context context;
    private List<Bitmap> bitmaps;

    public FixedBitmapAdapter(Context context, List<Bitmap> items, int columns) {
        super(context, items, columns);
        this.context = context;
        this.bitmaps = items;
    }

    public boolean isMovable(int position) {
        return false;
    }

    /**
     * Only a null view gets a new ImageView; a non-null one is reused as is apart from its
     * drawable, so it keeps the size of the bitmap it was created for.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view != null) {
            // A recycled cell may have shown another position, so it takes this position's bitmap.
            ((ImageView)view).setImageDrawable(new BitmapDrawable(this.context.getResources(), this.bitmaps.get(position)));
        }
        return view == null ? this.createImageView(position) : view;
    }

    private ImageView createImageView(int position) {
        Bitmap b = this.bitmaps.get(position);
        ImageView view = new ImageView(this.context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width and height are the bitmap's pixel size, so a 120x80 bitmap gets a 120x80 cell.
        view.setLayoutParams(new AbsListView.LayoutParams(b.getWidth(), b.getHeight()));
        view.setImageDrawable(new BitmapDrawable(this.context.getResources(), b));
        return view;
    }
}
