/*
 * A span that measures and draws text in a typeface loaded from the app's fonts asset folder, with
 * subpixel text positioning turned on. Typefaces are shared through a static cache of up to 12
 * entries keyed by file name, so spans for the same font load it once while it stays cached.
 */
package com.bridenia.creadit2018.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class CustomFontSpan extends MetricAffectingSpan {

    private Typeface typeface;

    private static LruCache<String, Typeface> fontCache = new LruCache<>(12);

    public CustomFontSpan(Context context, String fontResourceName) {
        this.typeface = fontCache.get(fontResourceName);
        if (this.typeface == null) {
            // On a cache miss the file is read from fonts/<name> through the application's assets,
            // then cached under the same name.
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    String.format("fonts/%s", fontResourceName));
            fontCache.put(fontResourceName, this.typeface);
        }
    }

    /**
     * Measuring and drawing apply the same typeface and flag, so measured widths match the drawn
     * text.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(this.typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        drawState.setTypeface(this.typeface);
        drawState.setFlags(drawState.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
