package com.bridenia.creadit2018.game;

/**
 * Brings enemies in from the top once the player has touched the screen. update runs on the game
 * thread while reset and onTouch run on the UI thread, so the fields they share are volatile.
 */
public class Controller {

    private final double spawnInterval;
    private EntityList enemies;
    private EntityList enemyBullets;
    private volatile boolean started;
    private volatile double elapsed;
    private volatile int spawned;

    public Controller() {
        spawnInterval = 1500.0;
        // reset leaves started alone, so after one touch enemies keep coming across resets.
        started = false;
        reset();
    }

    public void setEnemies(EntityList enemies) {
        this.enemies = enemies;
    }

    public void setEnemyBullets(EntityList enemyBullets) {
        this.enemyBullets = enemyBullets;
    }

    /**
     * elapsed starts at the interval, so the first enemy comes on the next update.
     */
    public void reset() {
        elapsed = spawnInterval;
        spawned = 0;
    }

    public void onTouch() {
        started = true;
    }

    /**
     * Same fixed 1/60 s step as Motion.
     */
    public void update() {
        if (started) {
            // Each step adds about 16.67 ms, so the 1500 ms interval is reached after about 90
            // updates.
            elapsed += 1000.0 / 60.0;
            if (elapsed >= spawnInterval) {
                spawnEnemy();
                // Set to 0 rather than reduced by the interval, so any overshoot past 1500 is
                // dropped.
                elapsed = 0.0;
            }
        }
    }

    /**
     * Every third enemy fires the radial pattern, at half the rate. The bullet list is set before
     * the enemy joins its list, so it is there for its first update.
     */
    private void spawnEnemy() {
        EnemyShooter enemy = new EnemyShooter();
        // x stays 50 px from each side: from 50 to the game width minus 50.
        enemy.setPosition(new Vector2(
                50 + Math.random() * (GameView.getGameWidth() - 100),
                50.0));
        enemy.setVelocity(new Vector2(0.0, 150.0));
        // True for spawned 2, 5, 8 and so on: the third of every three.
        if (spawned % 3 == 2) {
            enemy.setPattern(EnemyShooter.Pattern.RADIAL);
            enemy.setFireInterval(1200.0);
        } else {
            enemy.setPattern(EnemyShooter.Pattern.STRAIGHT);
            enemy.setFireInterval(600.0);
        }
        enemy.setBulletList(enemyBullets);
        enemies.add(enemy);
        spawned++;
    }
}
