/*
 * A RecyclerView touch listener that turns a single tap on a child into onItemClick and a long
 * press into onItemLongClick, each passing the child view and its adapter position. A
 * GestureDetector classifies the events that RecyclerView offers to onInterceptTouchEvent. Taps
 * are reported from there, and long presses from the detector's own callback.
 */
package com.bridenia.creadit2018.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the finger-up of
                // a tap, which is when onInterceptTouchEvent reports the click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The child is looked up under the press point, so presses on empty space are
                // ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child!=null && RecyclerItemTouchListener.this.listener !=null){
                    RecyclerItemTouchListener.this.listener.onItemLongClick(child,recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(),e.getY());
        if (child!=null && listener!=null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a child whose
            // adapter position is unknown.
            listener.onItemClick(child,rv.getChildAdapterPosition(child));
            // Returning true intercepts the gesture, so the touched child gets a cancel instead of
            // this up event.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
