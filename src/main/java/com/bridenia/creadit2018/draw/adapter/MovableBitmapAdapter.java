/*
 * Grid adapter whose bitmaps can all be moved. It reads each bitmap through getItem, so after
 * moveItem swaps two positions the redrawn cells show the new order. Cells are built like the
 * fixed adapter's but with a one-pixel padding.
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

public class MovableBitmapAdapter extends ReorderableListAdapter {
    private Context context;
    private List<Bitmap> bitmaps;

    public MovableBitmapAdapter(Context context, List<Bitmap> items, int columns) {
        super(context, items, columns);
        this.context = context;
        this.bitmaps = items;
    }

    /**
     * Every position can be moved, whatever its index.
     */
    public boolean isMovable(int position) {
        return true;
    }

    /**
     * A recycled view keeps the size of the bitmap it was first built for; only its drawable
     * changes.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view != null) {
            // A recycled cell may have shown another position, so it takes this position's bitmap.
            ((ImageView)view).setImageDrawable(new BitmapDrawable(this.context.getResources(), (Bitmap)this.getItem(position)));
        }
        return view == null ? this.createImageView(position) : view;
    }

    private ImageView createImageView(int position) {
        // The parent's list, which moveItem swaps, not the list as it was given.
        Bitmap b = (Bitmap)this.getItem(position);
        ImageView view = new ImageView(this.context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new AbsListView.LayoutParams(b.getWidth(), b.getHeight()));
        // The one-pixel padding on each side leaves a thin gap around each bitmap inside its cell.
        view.setPadding(1, 1, 1, 1);
        view.setImageDrawable(new BitmapDrawable(this.context.getResources(), b));
        return view;
    }
}
