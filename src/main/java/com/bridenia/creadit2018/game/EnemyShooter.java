/*
 * Enemy ship that draws a yellow triangle and counts simulated milliseconds on each update. Once
 * more than fireInterval has passed, it spawns red bullets into the list given by setBulletList,
 * in a straight or a radial pattern. It removes itself from its scene after moving outside the
 * game field. elapsed starts above the interval, so the very first update already fires;
 * setBulletList must be called before the shooter is first updated.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class EnemyShooter extends Entity {

    public enum Pattern {STRAIGHT, RADIAL}
    private Pattern pattern;
    private double fireInterval;
    private double elapsed;
    private EntityList bulletList;
    private Paint paint;
    private Vector2 tip;
    private Vector2 leftCorner;
    private Vector2 rightCorner;
    private Canvas canvas;
    private int pulses = 0;
    private int ticks = 0;

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public double getFireInterval() {
        return fireInterval;
    }

     public void setFireInterval(double fireInterval) {
        this.fireInterval = fireInterval;
    }


    public EnemyShooter() {
        super();
        pattern = Pattern.STRAIGHT;
        fireInterval = 600.0;
        elapsed = 10000.0;
        alive = true;
        paint = new Paint();
        // Triangle corners are offsets from the current position. The tip has positive y, which on
        // the canvas lies below the center, so the ship points down.
        tip = new Vector2(0.0, 50.0);
        leftCorner = new Vector2(-50.0, -50.0);
        rightCorner = new Vector2(50.0, -50.0);
        bounds = new RectBounds(this)
                .setSize(100, 100);
    }
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // drawLine reads the canvas from this field, so it only works between this assignment and
        // the reset to null.
        this.canvas = canvas;
        paint.setColor(Color.YELLOW);
        drawLine(tip, leftCorner);
        drawLine(leftCorner, rightCorner);
        drawLine(rightCorner, tip);

        this.canvas = null;
    }

    void drawLine(Vector2 a, Vector2 b) {
        canvas.drawLine(a.getX() + motion.getX(), a.getY() + motion.getY(),
                b.getX() + motion.getX(), b.getY() + motion.getY(),
                paint);
    }

    public void update(){
        // The time step is in seconds; at the default 1/60 s this adds about 16.67 ms per update.
        elapsed += motion.getTimeStep() * 1000.0;
        // Firing happens before the motion step, so bullets start from the position the shooter
        // had at the start of this update.
        tryFire();
        super.update();
        if(GameView.isOutOfBounds(motion.getPosition())){
            destroy();
        }
    }
    public void tryFire() {
        if (elapsed > getFireInterval()) {
            firePattern();
        }
    }

    private void firePattern() {
        switch (pattern) {
            case RADIAL:
                fireRadial();
                break;
            case STRAIGHT:
                fireStraight();
                break;
            default:
                break;
        }
    }

    private void fireRadial() {
        int count = 8;
        for (int i = 0; i < count; ++i) {
            // Bullet i of eight gets a fixed angle in radians. Its speed of 400 has the shooter's
            // own velocity added, so the whole spread travels along with the shooter.
            float theta = i * 0.6731984f - 5.7168145f;
            fireBullet(Vector2.fromPolar(theta, 400)
                    .add(motion.getVelocity()),
                    motion.getPosition());
        }
    }
    private void fireStraight() {
        Vector2 leftFire = Vector2.fromPolar(1.6336281f, 800);
        Vector2 rightFire = Vector2.fromPolar(1.5079645f, 800);

        // Two bullets at fixed angles and speed 800, starting 60 px to either side of the
        // shooter's center.
        fireBullet(rightFire, motion.getPosition().add(new Vector2(60f,0f)));
        fireBullet(leftFire, motion.getPosition().add(new Vector2(-60f,0f)));
    }

    public void emitSparks() {
        for (int i = 0; i < 50; ++i) {
            Particle.spawnSpark(motion.getPosition());
        }
    }

    private void fireBullet(Vector2 velocity, Vector2 position) {
        Bullet bullet = Bullet.create();
        bullet.setColor(Color.RED);
        bullet.setOrigin(position);
        bullet.setVelocity(velocity);
        bulletList.add(bullet);

        // Every bullet resets the timer, so a radial volley of eight still counts as one shot.
        elapsed = 0.0;
    }

    public void setBulletList(EntityList bulletList) {
        this.bulletList = bulletList;
    }

    public void destroy() {
        // Does nothing when the shooter is not attached. Otherwise the list queues the removal and
        // detaches the shooter, so it stops being updated and drawn at once.
        if(scene!=null){
            scene.remove(this);
        }
    }
}
