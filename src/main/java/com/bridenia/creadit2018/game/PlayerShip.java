/*
 * The player ship. On each update while alive, it counts simulated milliseconds and steers its
 * velocity toward the touch target. While at least one finger is down and more than 600 ms have
 * passed, it fires a yellow bullet upward into the list set by setBulletList. Each hit through
 * onHit costs a life. At zero lives the ship bursts into trail particles and stops updating and
 * drawing until respawn. The score is static and shared by every instance.
 */
package com.bridenia.creadit2018.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class PlayerShip extends Entity {

    private final double fireInterval;
    private EntityList bulletList;
    private Vector2 target = new Vector2(0f, 0f);
    public static int score = 0;
    private Paint paint;
    private Vector2 tip;
    private Vector2 leftCorner;
    private Vector2 rightCorner;
    private Canvas canvas;
    private double elapsed;
    private int touchCount;
    private int lives;

    public PlayerShip() {
        super();
        fireInterval = 600.0;
        elapsed = 10000.0;
        touchCount = 0;
        paint = new Paint();
        alive = true;
        // The tip has negative y, which on the canvas lies above the center, so the ship points
        // up. The 50×50 bounds are smaller than the 100 px triangle that is drawn.
        tip = new Vector2(0.0, -50.0);
        leftCorner = new Vector2(-50.0, 50.0);
        rightCorner = new Vector2(50.0, 50.0);
        bounds = new RectBounds(this)
                .setSize(50, 50);
    }

    public void draw(Canvas canvas) {
        if(alive) {
            super.draw(canvas);
            this.canvas = canvas;
            paint.setColor(Color.GREEN);
            drawLine(tip, leftCorner);
            drawLine(leftCorner, rightCorner);
            drawLine(rightCorner, tip);

            this.canvas = null;
        }
    }
    void drawLine(Vector2 a, Vector2 b) {
        canvas.drawLine(a.getX() + motion.getX(), a.getY() + motion.getY(),
                b.getX() + motion.getX(), b.getY() + motion.getY(),
                paint);
    }

    public void setTarget(Vector2 target) {
        this.target = target;
    }

    private void moveTowardTarget() {
        Vector2 toTarget = target.subtract(motion.getPosition());
        if (toTarget.isLongerThan(2)) {
            // Velocity is ten times the remaining offset, capped at 1000 px/s. With an offset of
            // (30, 40) the velocity is (300, 400), so each 1/60 s step covers a sixth of the gap.
            // An offset of length 200 would ask for 2000 and is capped. Within 2 px the ship
            // stops.
            motion.setVelocity(toTarget.scale(10f).capLength(1000.0));
        } else {
            motion.setVelocity(Vector2.ZERO);
        }
    }

    public void update() {
        if (alive) {
            elapsed += motion.getTimeStep() * 1000.0;
            moveTowardTarget();
            if(touchCount > 0){
                // Fires before moving, so the bullet starts from the position the ship had at the
                // start of this update.
                fireIfReady();
            }
            super.update();
        }
    }

    public void setBulletList(EntityList bulletList) {
        this.bulletList = bulletList;
    }

    public void fireIfReady(){
        if (elapsed > fireInterval) {
            fireBullet();
        }
    }

    private void fireBullet() {
        Bullet bullet = Bullet.create();
        bullet.setColor(Color.YELLOW);
        bullet.setOrigin(motion.getPosition());
        bullet.setVelocity(new Vector2(0.0, -1400.0));
        bulletList.add(bullet);
        // Resetting the timer means that, at 1/60 s per update, the next shot waits about 36
        // updates.
        elapsed = 0.0;
    }

    public void onHit(){
        GameFragment.vibrate(200);
        loseLife();
        if(lives<=0){
            // Once lives reach zero, 250 trail particles burst from the ship's current position.
            for (int i = 0; i < 250; ++i) {
                Particle.spawnTrail(motion.getPosition());
            }
            alive = false;
        }
    }

    public  void setTouchCount(int count){
        touchCount = count;
    }

    public static void addScore(){
        score++;
    }
    public static void resetScore(){
        score = 0;
    }
    public static int getScore(){
        return score;
    }

    public int getLives() {
        return lives;
    }

    public void respawn(){
        alive = true;
        // lives is set only here, so it stays at 0 until the first respawn.
        lives = 5;
    }
    public void loseLife(){
        lives--;
    }
}
