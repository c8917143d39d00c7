/*
 * Robolectric tests with native graphics that work DrawActivity through synthetic touches and
 * clicks, then render the drawing view to a bitmap to check strokes, colour, the eraser and
 * clearing. The puzzle test draws stripes, picks a level in the dialog, polls for the started
 * PuzzleActivity intent and solves the grid by tapping pairs of tiles until a FixedBitmapAdapter
 * and a toast appear. The recycling test sets PuzzleActivity's static tile lists directly and
 * checks that cells show their own tiles while scrolling. The main looper is idled after clicks
 * that open dialogs or post work, before the result is read.
 */
package com.bridenia.creadit2018.draw;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.draw.activity.DrawActivity;
import com.bridenia.creadit2018.draw.activity.PuzzleActivity;
import com.bridenia.creadit2018.draw.adapter.FixedBitmapAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawing screen as a user works it: draw, recolour, erase, start over, and solve the puzzle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The manifest's mApp is still on the pom's excludes; these screens use nothing of it.
public class DrawActivityTest {
    /**
     * Opaque white in ARGB: erased and cleared pixels read as this value.
     */
    private static final int WHITE = 0xFFFFFFFF;

    @Test
    public void drawsInTheChosenColourAndSizeErasesAndClearsAfterConfirming() {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        View drawing = activity.findViewById(R.id.drawing);

        // The small brush's displayed colour stands for the paint colour; the first stroke at y 50
        // must show it at x 100.
        int firstColour = brushColour(activity, R.id.small_brush);
        stroke(drawing, 20, 50, 200, 50);
        assertEquals(firstColour, pixels(drawing).getPixel(100, 50));

        // Pick a new hue in the colour picker: the brushes and the next stroke take it.
        activity.findViewById(R.id.color_pick).performClick();
        // Runs the posted work so the picker dialog exists before it is fetched.
        shadowOf(getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Touching the middle of the hue bar must select a colour different from the starting one,
        // which assertNotEquals checks.
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        touch(hue, MotionEvent.ACTION_DOWN, hue.getWidth() / 2f, hue.getHeight() / 2f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the OK handling finish before the brush colours are read; all four brushes must
        // then share the new colour.
        shadowOf(getMainLooper()).idle();
        int newColour = brushColour(activity, R.id.small_brush);
        assertNotEquals(firstColour, newColour);
        for (int id : new int[] {R.id.medium_brush, R.id.large_brush, R.id.largest_brush}) {
            assertEquals(newColour, brushColour(activity, id));
        }
        stroke(drawing, 20, 100, 200, 100);
        assertEquals(newColour, pixels(drawing).getPixel(100, 100));

        // The eraser clears the first stroke and leaves the second.
        activity.findViewById(R.id.erase_btn).performClick();
        // Retracing the first line with the eraser turns x 100, y 50 white while the second stroke
        // at y 100 stays.
        stroke(drawing, 20, 50, 200, 50);
        Bitmap erased = pixels(drawing);
        assertEquals(WHITE, erased.getPixel(100, 50));
        assertEquals(newColour, erased.getPixel(100, 100));

        // The largest brush paints again, and wider: 15 px off the line is still painted.
        activity.findViewById(R.id.largest_brush).performClick();
        // Choosing a brush turns painting back on; y 175 is 15 px below the line at 160, so only a
        // wide brush reaches it.
        stroke(drawing, 20, 160, 200, 160);
        assertEquals(newColour, pixels(drawing).getPixel(100, 175));

        // New drawing: Cancel keeps it, OK clears it.
        activity.findViewById(R.id.new_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancel leaves the stroke at y 100 in place.
        assertEquals(newColour, pixels(drawing).getPixel(100, 100));
        activity.findViewById(R.id.new_btn).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the clearing work; both earlier strokes must then read white.
        shadowOf(getMainLooper()).idle();
        assertTrue(!confirm.isShowing());
        Bitmap cleared = pixels(drawing);
        assertEquals(WHITE, cleared.getPixel(100, 100));
        assertEquals(WHITE, cleared.getPixel(100, 160));
    }

    @Test
    public void aMediumPuzzleOfTheDrawingIsSolvedBySwappingTiles() throws Exception {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        View drawing = activity.findViewById(R.id.drawing);
        // Stripes every 45 px, each falling 30 px across the width, give the tiles varied content
        // for the sameAs matching below.
        for (int y = 20; y < drawing.getHeight(); y += 45) {
            stroke(drawing, 10, y, drawing.getWidth() - 10, y + 30);
        }

        activity.findViewById(R.id.puzzle_btn).performClick();
        shadowOf(getMainLooper()).idle();
        MaterialDialog levels = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picks the second entry of the level list; the assertions below show it gives 4 columns
        // and 16 tiles.
        levels.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        levels.getActionButton(DialogAction.POSITIVE).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        // The puzzle intent is not there at once, so this polls up to 200 times, 20 ms apart
        // (about 4 s), idling the looper on each pass. Robolectric records the intent but does not
        // launch it, so the activity is built from it below.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, started).setup().get();
        GridView grid = puzzle.findViewById(R.id.puzzle_grid);
        assertEquals(4, grid.getNumColumns());
        assertEquals(16, grid.getAdapter().getCount());

        // What each place should show: the drawing, cut 4 by 4.
        Bitmap picture = drawing.getDrawingCache();
        int w = picture.getWidth() / 4;
        int h = picture.getHeight() / 4;
        List<Bitmap> home = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            home.add(Bitmap.createBitmap(picture, i % 4 * w, i / 4 * h, w, h));
        }
        // Swap sort: each place i that is wrong takes its tile from a later place j, found by a
        // forward search, by tapping j and then i. Earlier places are already settled, so the
        // search starts at i + 1. swaps > 0 shows the puzzle started shuffled.
        int swaps = 0;
        for (int i = 0; i < 16; i++) {
            if (tile(grid, i).sameAs(home.get(i))) {
                continue;
            }
            int j = i + 1;
            while (!tile(grid, j).sameAs(home.get(i))) {
                j++;
            }
            tap(grid, j);
            tap(grid, i);
            swaps++;
        }
        assertTrue(swaps > 0);
        // Once solved, the grid's adapter is a FixedBitmapAdapter and the solved toast has been
        // shown.
        assertTrue(grid.getAdapter() instanceof FixedBitmapAdapter);
        assertEquals(puzzle.getString(R.string.puzzle_solved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cellsShowTheirOwnTilesAfterASwapAndWhileScrolling() {
        List<Bitmap> home = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            Bitmap tile = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            // Thirty tiles, each filled with its own solid opaque colour so no two are alike.
            tile.eraseColor(0xFF000000 + i * 0x080808);
            home.add(tile);
        }
        List<Bitmap> shuffled = new ArrayList<>(home);
        // Only places 0 and 1 and places 2 and 3 are out of order, so the two tap pairs below
        // solve the puzzle.
        Collections.swap(shuffled, 0, 1);
        Collections.swap(shuffled, 2, 3);
        // The tile lists are set in static fields before the activity is built, and the activity
        // reads them from there.
        PuzzleActivity.homeTiles = home;
        PuzzleActivity.shuffledTiles = shuffled;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
                .putExtra(PuzzleActivity.EXTRA_COLUMNS, 3);
        GridView grid = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get().findViewById(R.id.puzzle_grid);

        // 30 tiles of 100 px in 3 columns do not fit the screen: the grid recycles cells.
        tap(grid, 1);
        tap(grid, 0);
        // Scrolls while one swap has been made and cells are being recycled.
        scrollDownAndBack(grid);
        tap(grid, 3);
        tap(grid, 2);
        // The second swap solves the puzzle, so the scroll that follows checks the
        // FixedBitmapAdapter's cells.
        assertTrue(grid.getAdapter() instanceof FixedBitmapAdapter);
        scrollDownAndBack(grid);
    }

    /**
     * Jumps to the last tile and then the first. At each stop, fewer than 30 children proves cells
     * are recycled, and every visible ImageView must hold the exact bitmap instance the adapter
     * gives for its position, not merely one with equal pixels.
     */
    private static void scrollDownAndBack(GridView grid) {
        for (int position : new int[] {29, 0}) {
            grid.setSelection(position);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(grid.getChildCount() < 30);
            for (int i = 0; i < grid.getChildCount(); i++) {
                Drawable shown = ((ImageView) grid.getChildAt(i)).getDrawable();
                assertSame(tile(grid, grid.getFirstVisiblePosition() + i), ((BitmapDrawable) shown).getBitmap());
            }
        }
    }

    private static int brushColour(DrawActivity activity, int id) {
        ImageButton brush = activity.findViewById(id);
        // Fails with ClassCastException if a brush's drawable is not a GradientDrawable.
        return ((GradientDrawable) brush.getDrawable()).getColor().getDefaultColor();
    }

    private static Bitmap tile(GridView grid, int position) {
        // The adapter's item is the tile Bitmap, both while shuffled and after the swap to
        // FixedBitmapAdapter.
        return (Bitmap) grid.getAdapter().getItem(position);
    }

    private static void tap(GridView grid, int position) {
        // getChildAt counts visible children only, so the position is offset by the first visible
        // one, and the cell must be on screen. Down and up at the cell's centre go to the grid
        // itself, so its own touch handling turns them into an item click; the one-second idle
        // runs the posted click and any animation.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // Ten equal steps, with the last one an ACTION_UP; for example, 20 to 200 moves 18 px per
        // step.
        for (int step = 1; step <= 10; step++) {
            touch(view, step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event comes from a pool,
        // so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the drawing view shows: its background and its bitmap. */
    private static Bitmap pixels(View view) {
        // Sized to the view; createBitmap throws IllegalArgumentException if the view has not been
        // laid out and so has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
