/*
 * Created only through create, which places it before returning; it draws one gray point, 3 pixels
 * wide.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Background point. It has no bounds, so it never collides.
 */
public class Star extends Entity {
    private Paint paint;

    public static Star create(Vector2 position) {
        Star star = new Star();
        star.setPosition(position);
        return star;
    }

    private Star() {
        super();
        alive = true;
        paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
    }

    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw, so the point sits over the base drawing.
        canvas.drawPoint(motion.getX(), motion.getY(), paint);
    }
}
