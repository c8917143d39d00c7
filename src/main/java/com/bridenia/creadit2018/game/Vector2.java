/*
 * 2D float vector whose arithmetic methods return new vectors rather than changing the receiver.
 * The double constructor and the double overloads narrow their values to float.
 */
package com.bridenia.creadit2018.game;

public class Vector2 {
    public static final Vector2 UP = new Vector2(0, 1);
    public static final Vector2 ZERO = new Vector2(0.0, 0.0);
    float x,y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
    }

    public float dot(Vector2 other) {
        return x*other.x + y*other.y;
    }
    public float lengthSquared() {
        return dot(this);
    }
    public double length() {
        return Math.sqrt(lengthSquared());
    }

    public boolean isLongerThan(double length) {
        // Compares squared lengths to avoid a square root. A negative or NaN limit always counts
        // as longer. (3, 4) has a squared length of 25, so isLongerThan(5) is false and
        // isLongerThan(4.9) is true.
        return !(length >= 0) || !(lengthSquared() <= length * length);
    }

    public Vector2 capLength(double maxLength) {
        // Scales down to exactly maxLength: (30, 40) capped at 10 is scaled by 10/50, giving (6,
        // 8).
        return isLongerThan(maxLength) ? scale(maxLength / length()) : this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2 add(Vector2 other) {
        return new Vector2(this.x + other.x, this.y + other.y);
    }

    public Vector2 subtract(Vector2 other) {
        return new Vector2(this.x - other.x, this.y - other.y);
    }

    public Vector2 scale(float k) {
        return new Vector2(x * k, y * k);
    }
    public Vector2 scale(double k) {
        return new Vector2(x * k, y * k);
    }

    static Vector2 fromPolar(float theta, float radius) {
        // theta is in radians, as Math.cos and Math.sin expect; a negative radius points the
        // vector opposite theta.
        return new Vector2(Math.cos(theta) * radius, Math.sin(theta) * radius);
    }

    Vector2 withX(float newX) {
        return new Vector2(newX, y);
    }
}
