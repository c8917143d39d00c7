/*
 * SurfaceView that runs the game on its own thread. Each frame it updates the controller and every
 * entity list in layer order, then runs bullet collisions. It then draws the lists in the same
 * order, so later layers appear on top, and finally draws the score and lives. It owns the lists,
 * the player and the controller, and it keeps the best score in shared preferences. Touches become
 * a movement target, firing input or a restart. resume starts the thread and pause stops it.
 * updateAll and resetAll are synchronized, so a restart from the UI thread never interleaves with
 * an update.
 */
package com.bridenia.creadit2018.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class GameView extends SurfaceView implements Runnable {

    /**
     * Defaults until setGameSize replaces them. They are static so entities can test positions
     * through isOutOfBounds without holding a GameView.
     */
    static int gameWidth = 640;
    static int gameHeight = 480;
    EntityList starField = new EntityList();
    EntityList playerBullets;
    EntityList enemies;
    EntityList enemyBullets;
    EntityList sparkList;
    EntityList playerList;
    int clearColor = Color.BLACK;
    boolean flashing;
    ArrayList<EntityList> layers;
    PlayerShip player;
    Controller logic;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    // volatile: pause() clears it on the UI thread and the game thread must see that.
    private volatile boolean running = true;
    private Thread thread = null;
    Context context;
    int highestScore;
    public GameView(Context context) {
        super(context);
        this.enemies = new EntityList();
        this.enemyBullets = new EntityList();
        // The spark list is shared static state, so particles created anywhere end up in this
        // layer.
        this.sparkList = Particle.sparkList;
        this.flashing = false;
        this.playerBullets = new EntityList();
        this.playerList = new EntityList();
        this.layers = new ArrayList<EntityList>();
        this.logic = new Controller();
        surfaceHolder = getHolder();
        this.context = context;
        loadHighestScore();

        // One hundred stars at random positions in a 1000×1000 square; stars that fall outside the
        // field are still added.
        for (int i = 0; i < 100; ++i) {
            Star star = Star.create(new Vector2(
                    Math.random() * 1000,
                    Math.random() * 1000));
            starField.add(star);
        }
        starField.startAll();
        player = new PlayerShip();
        playerList.add(player);
        // The order of this list is both the update order and the draw order, so enemy bullets are
        // drawn last, above the player.
        layers.add(starField);
        layers.add(playerBullets);
        layers.add(sparkList);
        layers.add(enemies);
        layers.add(playerList);
        layers.add(enemyBullets);

        logic.setEnemies(enemies);
        logic.setEnemyBullets(enemyBullets);

        // Clears the lists, places the player, gives it its lives and zeroes the score, all before
        // the first frame.
        resetAll();
    }

    void saveHighestScore(int highestScore) {
        this.highestScore = highestScore;
        // Mode 0 is Context.MODE_PRIVATE. apply writes to disk in the background, but the
        // in-memory highestScore is already updated above.
        SharedPreferences.Editor scores = this.context.getSharedPreferences("SCORES", 0).edit();
        scores.putInt("highest_score", highestScore);
        scores.apply();
    }

    void loadHighestScore() {
        highestScore = this.context.getSharedPreferences("SCORES", 0)
                .getInt("highest_score", 0);
    }

    public static boolean isOutOfBounds(Vector2 position) {
        if (position.getX() < 0 || position.getY() < 0) return true;
        // Valid positions are the half-open ranges [0, width) and [0, height), so an x equal to
        // the width counts as outside.
        if (position.getX() >= getGameWidth() || position.getY() >= getGameHeight()) return true;
        return false;
    }

    private void resetPlayer() {
        player.setBulletList(playerBullets);
        // Starts at the horizontal center, three quarters of the way down; on a 1080×1820 field
        // that is (540, 1365). The target is set to the same point so the ship does not drift on
        // its first update.
        Vector2 startingPosition = new Vector2(getGameWidth() / 2.0f, getGameHeight() * 0.75f);
        player.setPosition(startingPosition);
        player.setTarget(startingPosition);
        PlayerShip.resetScore();
        player.respawn();
    }

    private synchronized void resetAll() {
        // Entities are detached at once and stop drawing; they leave each list at that list's next
        // updateAll.
        playerBullets.removeAll();
        enemies.removeAll();
        enemyBullets.removeAll();
        logic.reset();
        resetPlayer();
    }

    public static void setGameSize(int width, int height) {
        gameWidth = width;
        gameHeight = height;
    }

    private synchronized void updateAll() {

        // The controller acts first, then each layer updates in order, and collisions run on the
        // positions just computed. Removals queued by the collision handlers are flushed in the
        // next frame's updateAll.
        logic.update();
        for (EntityList list : layers) {
            list.updateAll();
        }
        playerBullets.collideWith(enemies, new PlayerBulletHandler());
        enemyBullets.collideWith(playerList, new EnemyBulletHandler());
    }



    private void renderFrame() {
        // The surface can be invalid before it is created or after it is destroyed; the drawing is
        // then skipped, but updates still run.
        if (surfaceHolder.getSurface().isValid()) {
            // drawWorld and flashScreen use this field rather than a parameter, so they only work
            // inside this block.
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                drawFrame(canvas);
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        } else {
            Log.d("SampleGame", "Invalid surface");
        }
    }

    private void drawFrame(Canvas canvas) {
        // A hit turns flashing on. For one frame the screen is filled with the flash color instead
        // of the world, and the score and lives still draw on top.
        if(flashing){
            flashScreen();
        }else{
            drawWorld();
        }
        drawScore(canvas);
        drawLives(canvas);
    }

    private void drawGameOver(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(100f);
        Rect rect = new Rect();
        paint.getTextBounds("Game Over",0,"Game Over".length(),rect);
        // x centers the text horizontally; y is the baseline, placed using the text height. The
        // two score lines sit 100 and 200 px lower.
        canvas.drawText("Game Over",(getGameWidth()-rect.width())/2f,(getGameHeight()-rect.height())/2f,paint);
        paint.setTextSize(50f);
        String scoreText = "Your Score: " + String.valueOf(PlayerShip.getScore());
        paint.getTextBounds(scoreText,0,scoreText.length(),rect);
        canvas.drawText(scoreText,(getGameWidth()-rect.width())/2f,(getGameHeight()-rect.height())/2f + 100,paint);
        // This runs on every frame while the game-over screen shows. Once the stored best is
        // raised, the comparison fails on later frames, so the new best is saved only once.
        if (PlayerShip.getScore() > highestScore) saveHighestScore(PlayerShip.getScore());
        String highestScoreText = "Highest Score: " + String.valueOf(highestScore);
        paint.getTextBounds(highestScoreText,0,highestScoreText.length(),rect);
        canvas.drawText(highestScoreText,(getGameWidth()-rect.width())/2f,(getGameHeight()-rect.height())/2f + 200,paint);
    }

    private void drawWorld() {
        canvas.drawColor(Color.BLACK);
        for (EntityList list : layers) {
            list.drawAll(canvas);
        }
        if(!player.isAlive()){
            drawGameOver(canvas);
        }
    }
    private void flashScreen() {
        canvas.drawColor(clearColor);
        flashing = false;
    }
    private void drawScore(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(30f);
        canvas.drawText("Score: " + String.valueOf(PlayerShip.getScore()),100,50,paint);
    }
    private void drawLives(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int lives = player.getLives();
        // A white panel 50 px wide, running from y 45 to 295, sits behind up to five 40 px red
        // squares spaced 50 px apart. With five lives the last square spans y 250 to 290.
        canvas.drawRect(getGameWidth()-65f, 45f,
                        getGameWidth()-15f,
                        250f + 45f,
                            paint);
        paint.setColor(Color.RED);
        for(int i = 0; i < lives; i++){
            canvas.drawRect(getGameWidth()-60f, 50f + i * 50f,
                            getGameWidth()-60f + 40f,
                            50f + i * 50f + 40,
                                paint);
        }
    }
    @Override
    public void run() {
        while (running) {

            // The frame target is 17 ms. With 5 ms of work the thread sleeps 12 ms, and a frame
            // that runs over 17 ms is followed by the next one at once. Motion still uses a fixed
            // 1/60 s step whatever the real frame time.
            long startFrameTime = SystemClock.elapsedRealtime();
            updateAll();
            renderFrame();

            long timeThisFrame = SystemClock.elapsedRealtime() - startFrameTime;
            long desiredTime = 17;
            long timeToSleep = desiredTime - timeThisFrame;
            try {
                if (timeToSleep > 0) {
                    Thread.sleep(timeToSleep);
                }
            } catch (InterruptedException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }
    }

    public void pause() {
        // Must follow resume, which creates the thread. join blocks the caller until run sees that
        // running is false and returns.
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    public void resume() {
        running = true;
        thread = new Thread(this);
        // Each resume calls onStart on every entity in every layer, not only on the first start.
        for (EntityList list : layers) {
            list.startAll();
        }
        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = true;
        // The target sits 150 px above the finger so the ship stays visible; coordinates are
        // truncated to whole pixels.
        player.setTarget(new Vector2(
                (int) motionEvent.getX(),
                (int) motionEvent.getY() - 150));
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            logic.onTouch();
            // With no lives left, a fresh touch restarts the game instead of setting fire input.
            if(player.getLives() <= 0){
                resetAll();
            }else{
                player.setTouchCount(motionEvent.getPointerCount());
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            logic.onTouch();
            player.setTouchCount(motionEvent.getPointerCount());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The pointer count on ACTION_UP still includes the finger being lifted, so one is
            // subtracted. Lifting the last finger gives zero, and firing stops.
            player.setTouchCount(motionEvent.getPointerCount() - 1);
        } else {
            // Any other action, including an extra pointer going down or up, is reported as not
            // handled.
            handled = false;
        }
        return handled;
    }

    public static int getGameWidth() {
        return gameWidth;
    }

    public static int getGameHeight() {
        return gameHeight;
    }

    class PlayerBulletHandler implements CollisionHandler {
        public void handle(Entity a, Entity b) {
            // The casts rely on the call in updateAll, where a comes from playerBullets and b
            // comes from enemies.
            EnemyShooter enemy = ((EnemyShooter) b);
            enemy.emitSparks();
            enemy.destroy();
            PlayerShip.addScore();
            ((Bullet) a).hit(enemy);
            // A kill flashes the screen white for one frame; a hit on the player flashes it red.
            GameView.this.flashing = true;
            GameView.this.clearColor = Color.WHITE;
        }
    }

    class EnemyBulletHandler implements CollisionHandler {
        public void handle(Entity a, Entity b) {
            PlayerShip player = ((PlayerShip) b);
            Bullet bullet = ((Bullet) a);
            bullet.hit(player);
            GameView.this.flashing = true;
            GameView.this.clearColor = Color.RED;
            player.onHit();
        }
    }
}
