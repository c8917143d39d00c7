/*
 * A moving point drawn in its color and stroke width while it is alive. It dies and stops when it
 * leaves the game field, or when its remaining life drops below zero. The default life of 1e101 is
 * so large that a base projectile, in practice, expires only by leaving the field.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Projectile extends Entity {

    protected double remainingLife;
    protected int strokeWidth;
    protected int color;

    protected Projectile() {
        remainingLife = 1e101;
    }

    protected void expire() {
        alive = false;
        stop();
    }
    @Override
    public void draw(Canvas canvas) {
        if (alive) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPoint(motion.getX(),
                    motion.getY(), paint);
            super.draw(canvas);

            // Life counts down in draw rather than in update, so it only advances on frames where
            // the owning list draws this projectile.
            remainingLife -= motion.getTimeStep();
            if (remainingLife < 0) {
                alive = false;
                stop();
            }
        }

    }

    public void stop() {
        motion.setVelocity(Vector2.ZERO);
    }

    @Override
    public void update() {
        if (alive) {
            super.update();
            if (GameView.isOutOfBounds(motion.getPosition())) {
                expire();
            }
        }
    }

}
