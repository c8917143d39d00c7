/*
 * Operations a grid uses to ask whether a cell may be moved, to swap two cells, and to learn the
 * column count.
 */
package com.bridenia.creadit2018.draw.adapter;

public interface Reorderable {
    boolean isMovable(int position);

    void moveItem(int oldPosition, int newPosition);

    int getColumnCount();
}
