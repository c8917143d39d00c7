/*
 * The view keeps an offscreen bitmap with a canvas over it, rebuilt by onSizeChanged. Touches grow
 * drawPath and commit it there, and onDraw copies the bitmap out, then overlays the unfinished
 * stroke. One Paint serves both drawing and erasing, so setColor, setBrushSize and setErase shape
 * every later commit. Touches and clear both need drawCanvas, which exists only after the first
 * size change.
 */
package com.bridenia.creadit2018.draw.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A canvas the finger draws on. A stroke is kept as a path and goes into the view's own bitmap
 * when the finger lifts, in the paint color and brush size. The eraser clears the bitmap under the
 * stroke as the finger moves, so the background shows.
 */
public class DrawingView extends View {
    /**
     * Reused for every stroke and emptied when the finger lifts, so each commit holds only one
     * stroke.
     */
    private Path drawPath = new Path();
    private Paint drawPaint;
    private int paintColor = 0xFF660000;
    private Bitmap canvasBitmap;
    private Canvas drawCanvas;
    private boolean erase;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(paintColor);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change starts a fresh transparent bitmap, and strokes already committed are
        // not carried over.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        // While erasing, each move has already cleared the bitmap, so nothing more is drawn here.
        if (!erase) {
            canvas.drawPath(drawPath, drawPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                // The zero-length segment makes a tap with no move leave a round dot.
                drawPath.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                if (erase) {
                    // Redraws the whole path so far on each move; clearing the same area twice
                    // changes nothing.
                    drawCanvas.drawPath(drawPath, drawPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(x, y);
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setColor(int color) {
        paintColor = color;
        drawPaint.setColor(color);
    }

    /** newSize is in dp. */
    public void setBrushSize(float newSize) {
        // Converts dp to pixels with the screen density, e.g. 10 dp at density 2 gives 20 px.
        drawPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize,
                getResources().getDisplayMetrics()));
    }

    public void setErase(boolean isErase) {
        erase = isErase;
        // A null xfermode restores normal painting in the color that was kept.
        drawPaint.setXfermode(isErase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void clear() {
        // CLEAR sets every pixel of the bitmap to transparent, whatever color is passed.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }
}
