/*
 * Axis-aligned box geometry. Subclasses supply a center and may supply a size. Each edge is the
 * center plus or minus half the size. overlaps treats two boxes as touching when both their
 * horizontal and their vertical spans intersect.
 */
package com.bridenia.creadit2018.game;

public abstract class Bounds {
    public float getWidth() {
        return 0;
    }
    public float getHeight() {
        return 0;
    }

    abstract public Vector2 getCenter();

    public float getLeft() {
        return getCenter().getX() - getWidth() / 2;
    }
    public float getRight() {
        return getCenter().getX() + getWidth() / 2;
    }
    public float getTop() {
        // Subtracting half the height gives the smaller y, which is the upper edge on a canvas
        // where y grows downward.
        return getCenter().getY() - getHeight() / 2;
    }
    public float getBottom() {
        return getCenter().getY() + getHeight() / 2;
    }

    /**
     * The intervals are closed, so edges that only touch still count: spans [0,10] and [10,20]
     * give max 10 <= min 10, which is true.
     */
    private static boolean rangesOverlap(float t1, float b1, float t2, float b2) {
        return Math.max(t1, t2) <= Math.min(b1, b2);
    }

    public static boolean overlaps(Bounds me, Bounds other) {
        return rangesOverlap(me.getLeft(), me.getRight(), other.getLeft(), other.getRight()) &&
                rangesOverlap(me.getTop(), me.getBottom(), other.getTop(), other.getBottom());
    }
}
