package com.bridenia.creadit2018.effects.ripple;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pixel sizes from dp, and a view's pixels as a bitmap, for the particle burst.
 */
public class DimenUtils {

    // dp are read in static initializers with no Context, so the system density is used.
    public static int dp(int dp) {
        // e.g. 4 dp at density 2.625 is 10.5, rounded to 11 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap captureView(View view) {
        // The view must already have a size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
