/*
 * Tests two utilities. SoundPlayer keeps one MediaPlayer in a static field: starting a sound
 * releases the previous player, and a player that completes or is stopped is released and the
 * field cleared. CustomFontSpan sets an asset font on both the draw and the measure paths, caching
 * it by file name, so a second span with the same name needs no assets.
 */
package com.bridenia.creadit2018.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.TextPaint;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics give real text widths, which the font comparison at the end relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundAndFontTest {

    @Test
    public void oneSoundPlaysAtATimeAndIsReleasedWhenDone() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's player knows a sound id only by the length it is given here.
        for (int id = 1; id <= 2; id++) {
            // Registers 300 ms of media at the resource URI built from the package name and id, so
            // sound ids 1 and 2 can be prepared and played.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(300, 0));
        }

        SoundPlayer.playSound(context, 1);
        MediaPlayer first = SoundPlayer.mediaPlayer;
        assertEquals(State.STARTED, shadowOf(first).getState());
        SoundPlayer.playSound(context, 2);
        MediaPlayer second = SoundPlayer.mediaPlayer;
        // Starting sound 2 has released the first player: END is the shadow's state after release.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(second).getState());

        // 400 ms is longer than the 300 ms sound, so it completes and its player is released,
        // leaving the field null.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(State.END, shadowOf(second).getState());
        assertNull(SoundPlayer.mediaPlayer);

        SoundPlayer.playSound(context, 1);
        MediaPlayer third = SoundPlayer.mediaPlayer;
        // stopSound releases a player that has not finished and clears the field.
        SoundPlayer.stopSound();
        assertEquals(State.END, shadowOf(third).getState());
        assertNull(SoundPlayer.mediaPlayer);
    }

    @Test
    public void theSpanSetsTheCachedAssetFont() {
        Context context = RuntimeEnvironment.getApplication();
        TextPaint first = new TextPaint();
        TextPaint second = new TextPaint();
        new CustomFontSpan(context, "AQUATICO-REGULAR.OTF").updateDrawState(first);
        // Cached: the second span needs no assets to get the same font.
        new CustomFontSpan(new ContextWrapper(null), "AQUATICO-REGULAR.OTF").updateMeasureState(second);
        assertSame(first.getTypeface(), second.getTypeface());

        TextPaint asset = new TextPaint();
        asset.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AQUATICO-REGULAR.OTF"));
        TextPaint plain = new TextPaint();
        String text = "Creadit 2018";
        // A width equal to the font loaded from fonts/, and different from the default paint's,
        // shows that the span set that asset font.
        assertEquals(asset.measureText(text), first.measureText(text), 0f);
        assertNotEquals(plain.measureText(text), first.measureText(text), 0f);
    }
}
