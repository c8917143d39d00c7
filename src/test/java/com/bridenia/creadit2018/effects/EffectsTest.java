/*
 * Robolectric tests of two effect views: RippleView shrinking a view away and bursting it into
 * particles, and BalloonImageView reporting each balloon once as popped by a tap or missed when it
 * floats away. Native graphics mode gives real pixels, so what a view has drawn can be counted.
 * The choreographer is paused before each test, so frames arrive only as run() idles the main
 * looper, and each assertion is tied to a known amount of elapsed time.
 */
package com.bridenia.creadit2018.effects;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.bridenia.creadit2018.effects.bubble.BalloonImageView;
import com.bridenia.creadit2018.effects.ripple.RippleView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    @Before
    public void framesFollowTheClock() {
        // Animation frames run as the clock is moved on, not all at once.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Idles in 10 ms steps so each step can deliver a frame to the paused choreographer; a time
     * that is not a multiple of 10 rounds up, e.g. run(15) idles twice, 20 ms.
     */
    private static void run(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Renders the view into a new bitmap of its own size and counts pixels with nonzero alpha; the
     * view must already have a nonzero width and height, because createBitmap throws on zero.
     */
    private static int drawnPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int drawn = 0;
        for (int p : pixels) {
            drawn += Color.alpha(p) > 0 ? 1 : 0;
        }
        return drawn;
    }

    @Test
    public void anExplodedViewShrinksAndBurstsIntoParticlesThatEndAndAreRemoved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        target.setBackgroundColor(Color.RED);
        activity.setContentView(target, new ViewGroup.LayoutParams(100, 100));
        // attachTo must add the ripple as the content's last child, so it draws over the target,
        // as the assertSame checks.
        RippleView ripple = RippleView.attachTo(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(ripple, content.getChildAt(content.getChildCount() - 1));
        run(100);

        ripple.explode(target);
        // 400 ms after explode the target is fully shrunk and transparent, while particles still
        // show on the ripple.
        run(400);
        assertEquals(0f, target.getScaleX(), 0f);
        assertEquals(0f, target.getAlpha(), 0f);
        assertTrue(drawnPixels(ripple) > 0);

        // By now 1400 ms have passed since explode: nothing is drawn, and the finished animators
        // have been dropped.
        run(1000);
        assertEquals(0, drawnPixels(ripple));
        // Reads the private field by name, so renaming animators breaks this test.
        Field animators = RippleView.class.getDeclaredField("animators");
        animators.setAccessible(true);
        assertTrue(((List<?>) animators.get(ripple)).isEmpty());
    }

    @Test
    public void aTapPopsABalloonOnceAndABalloonThatFloatsAwayFirstIsMissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pops = new ArrayList<>();
        BalloonImageView.PopListener listener =
                (iv, tapped) -> pops.add(iv.getTag() + (tapped ? " popped" : " missed"));
        BalloonImageView tapped = new BalloonImageView(activity, listener);
        BalloonImageView missed = new BalloonImageView(activity, listener);
        tapped.setTag("tapped");
        missed.setTag("missed");
        // The balloons are expected to move from Y 400 toward -100: part way there at 500 ms, and
        // at -100 once the run ends.
        tapped.release(400, -100, 1000);
        missed.release(400, -100, 1000);

        run(500);
        assertTrue(missed.getY() < 400 && missed.getY() > -100);
        // Two taps on the same balloon still add only one "tapped popped" to pops, and the popped
        // balloon is not then reported as missed.
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            tapped.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        run(1000);

        assertEquals(Arrays.asList("tapped popped", "missed missed"), pops);
        assertEquals(-100f, missed.getY(), 0f);

        // Before its release a balloon can be popped too, by a tap or by setPopped.
        BalloonImageView early = new BalloonImageView(activity, listener);
        early.setTag("early");
        long now = SystemClock.uptimeMillis();
        early.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // This untagged balloon would add "null popped" if the listener were called, so the
        // expected list shows that setPopped(true) does not reach the listener, while the tap on
        // early does.
        new BalloonImageView(activity, listener).setPopped(true);
        run(100);
        assertEquals(Arrays.asList("tapped popped", "missed missed", "early popped"), pops);
    }
}
