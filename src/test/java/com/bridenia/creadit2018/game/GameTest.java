package com.bridenia.creadit2018.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bridenia.creadit2018.activitys.PlayGameActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game as MainActivity starts it. Robolectric's SurfaceView has no surface to draw on, so the
 * game thread is stopped (pause) and each frame runs GameView's own updateAll and drawFrame, as
 * its run() loop does. The game needs nothing from the app's mApp, which does not compile yet.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private GameView view;
    private Canvas canvas;

    /** A box over the whole play area: colliding a list with it lists that list's live entities. */
    static class Everywhere extends Entity {
        Everywhere() {
            alive = true;
            bounds = new RectBounds(this).setSize(100000, 100000);
        }
    }

    /**
     * Lists the live entities of list in its order. It relies on collideWith skipping dead ones
     * and on the 100000 px box covering the play area.
     */
    static List<Entity> alive(EntityList list) {
        EntityList everywhere = new EntityList();
        everywhere.add(new Everywhere());
        List<Entity> found = new ArrayList<>();
        list.collideWith(everywhere, (me, you) -> found.add(me));
        return found;
    }

    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayGameActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PlayGameActivity activity = Robolectric.buildActivity(PlayGameActivity.class, intent)
                .setup().pause().get();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The GameView must stay the first child of the fragment's root view.
        view = (GameView) ((ViewGroup) fragment.getView()).getChildAt(0);
        canvas = new Canvas(Bitmap.createBitmap(GameView.getGameWidth(), GameView.getGameHeight(),
                Bitmap.Config.ARGB_8888));
    }

    /**
     * Tied by reflection to the private names updateAll, canvas and drawFrame(Canvas), so renaming
     * any of them breaks every test here.
     */
    private void frame() throws Exception {
        Method update = GameView.class.getDeclaredMethod("updateAll");
        update.setAccessible(true);
        update.invoke(view);
        Field field = GameView.class.getDeclaredField("canvas");
        field.setAccessible(true);
        field.set(view, canvas);
        Method draw = GameView.class.getDeclaredMethod("drawFrame", Canvas.class);
        draw.setAccessible(true);
        draw.invoke(view, canvas);
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds the ship dx to the right of the first enemy, low on the screen. */
    private EnemyShooter followFirstEnemy(float dx) {
        List<Entity> enemies = alive(view.enemies);
        if (enemies.isEmpty()) return null;
        EnemyShooter enemy = (EnemyShooter) enemies.get(0);
        touch(MotionEvent.ACTION_MOVE, enemy.getPosition().getX() + dx,
                GameView.getGameHeight() - 30 + 150);
        return enemy;
    }

    @Test
    public void enemiesComeAndFireAndTheShipFollowsATouchAndFiresWhileTouched() throws Exception {
        assertTrue(GameView.getGameWidth() > 0 && GameView.getGameHeight() > 0);
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        boolean enemiesCame = false;
        boolean playerFired = false;
        boolean enemyFired = false;
        for (int i = 0; i < 120; i++) {
            frame();
            enemiesCame |= !alive(view.enemies).isEmpty();
            playerFired |= !alive(view.playerBullets).isEmpty();
            enemyFired |= !alive(view.enemyBullets).isEmpty();
        }
        assertTrue(enemiesCame);
        assertTrue(enemyFired);
        assertTrue(playerFired);
        // x follows the touch and y is the touch minus 150, each within 2 px.
        assertEquals(100, view.player.getPosition().getX(), 2);
        assertEquals(150, view.player.getPosition().getY(), 2);

        touch(MotionEvent.ACTION_UP, 100, 300);
        boolean firedAfterRelease = false;
        for (int i = 0; i < 120; i++) {
            frame();
            // Shots fired before the release may still be in flight, so the first 31 frames after
            // it are not counted.
            if (i > 30) firedAfterRelease |= !alive(view.playerBullets).isEmpty();
        }
        assertFalse(firedAfterRelease);
    }

    @Test
    public void bulletsScoreAndCostLivesFiveHitsEndTheGameKeepingTheBestAndATapRestarts()
            throws Exception {
        // Straight under an enemy, the ship's shots hit it and its two side shots miss the ship.
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        EnemyShooter target = null;
        for (int i = 0; i < 1200 && PlayerShip.getScore() == 0; i++) {
            target = followFirstEnemy(0);
            frame();
        }
        assertEquals(1, PlayerShip.getScore());
        frame();
        assertFalse(alive(view.enemies).contains(target));

        // 65 px to the right, the enemy's right-hand shots come down on the ship.
        int lives = view.player.getLives();
        int hits = 0;
        // The 3000-frame cap ends the loop even if the ship is never hit.
        for (int i = 0; i < 3000 && view.player.isAlive(); i++) {
            followFirstEnemy(65);
            frame();
            if (view.player.getLives() < lives) {
                hits++;
                // The bullet that hit is spent: nothing is left on the ship to hit it again.
                List<Entity> onShip = new ArrayList<>();
                view.enemyBullets.collideWith(view.playerList, (me, you) -> onShip.add(me));
                assertEquals(0, onShip.size());
            }
            lives = view.player.getLives();
        }
        frame();
        // Five lives give exactly five hits before the ship dies.
        assertEquals(5, hits);
        assertEquals(0, view.player.getLives());
        assertFalse(view.player.isAlive());
        int score = PlayerShip.getScore();
        assertTrue(score >= 1);
        // The best score is kept under SCORES / highest_score; -1 here would mean nothing was
        // saved.
        assertEquals(score, RuntimeEnvironment.getApplication()
                .getSharedPreferences("SCORES", 0).getInt("highest_score", -1));

        // The first up ends the touch held since the start, and the full tap after it restarts the
        // game.
        touch(MotionEvent.ACTION_UP, 100, 300);
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_UP, 100, 300);
        frame();
        assertTrue(view.player.isAlive());
        assertEquals(5, view.player.getLives());
        assertEquals(0, PlayerShip.getScore());
        assertEquals(score, RuntimeEnvironment.getApplication()
                .getSharedPreferences("SCORES", 0).getInt("highest_score", -1));
    }
}
