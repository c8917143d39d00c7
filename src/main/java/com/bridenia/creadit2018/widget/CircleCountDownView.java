package com.bridenia.creadit2018.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bridenia.creadit2018.R;

/**
 * A ring with the remaining seconds in its middle. The screen's timer calls updateProgress once a
 * second; the count starts at the init time and goes down by one each call until it reaches 0,
 * then stays there. The ring fills over the last perf-time seconds of the count. The end time is
 * only kept for the screen's timer (getEndTime).
 *
 * Example, as the task screens set it up for "8": end 8, init 11, perf 8. The calls show 11, 10,
 * ... 1, 0; the ring stays empty down to 8 and is full at 0. The 12th call gives 0, so a timer of
 * 8 one-second ticks is restarted once before the count ends.
 */
public class CircleCountDownView extends View {

    /**
     * Told when the count reaches 0.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Ring progress in hundredths of a second, so CircleProgressAnimation can sweep it smoothly.
     */
    private static final int STEPS_PER_SECOND = 100;
    /**
     * Each ring animation lasts one tick, so it ends as the next once-a-second call comes.
     */
    private static final int TICK_MS = 1000;

    /**
     * In hundredths of a second: with perf 8 the ring is full at 800.
     */
    private int progress;
    private int endTime;
    private int initTime;
    private int perfTime;
    private int elapsedTime;
    /**
     * Starts true, so the very first updateProgress shows the init time.
     */
    private boolean firstTime = true;
    private OnFinishListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float ringWidth = getResources().getDimension(R.dimen.countdown_ring_width);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(getResources().getColor(R.color.countdown_track));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(getResources().getColor(R.color.countdown_ring));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getResources().getDimension(R.dimen.countdown_text_size));
        textPaint.setColor(getResources().getColor(R.color.countdown_text));
    }

    /**
     * Sets how much of the ring is filled, in hundredths of a second of the perf time.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * The second the count starts from.
     */
    public void setInitTime(int initTime) {
        this.initTime = initTime;
    }

    /**
     * The seconds the ring takes to fill, at the end of the count.
     */
    public void setPerfTime(int perfTime) {
        this.perfTime = perfTime;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * true makes the next updateProgress start the count again from the init time.
     */
    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * The seconds left; 0 once the count has ended.
     */
    public int getElapsedTime() {
        return elapsedTime;
    }

    /**
     * One second: the first call after setFirstTime(true) shows the init time, each later call
     * one less, down to 0. The ring moves to its new fill with a one-second
     * CircleProgressAnimation on the given view. Reaching 0 tells the listener, if any.
     */
    public void updateProgress(CircleCountDownView view) {
        if (firstTime) {
            firstTime = false;
            // No listener call here, even when the init time is 0.
            elapsedTime = initTime;
        } else if (elapsedTime > 0) {
            elapsedTime--;
            // The listener hears only the step from 1 to 0, once per count.
            if (elapsedTime == 0 && listener != null) {
                listener.onFinish();
            }
        } else {
            // Once the count is at 0, further calls neither animate nor redraw.
            return;
        }
        // No fill while more than perfTime seconds are left; e.g. perf 8 with 3 left gives 500.
        int target = Math.max(0, perfTime - elapsedTime) * STEPS_PER_SECOND;
        // The sweep starts from the current progress and runs on the view passed in, which need
        // not be this one.
        CircleProgressAnimation animation = new CircleProgressAnimation(view, progress, target);
        animation.setDuration(TICK_MS);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
        // Redraws the number at once; the ring catches up through the animation.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke, so the ring's outer edge stays inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The layouts show the view before the screen sets its times; until then there is no fill.
        if (perfTime > 0) {
            // -90 starts the fill at the top, going clockwise; e.g. progress 400 with perf 8
            // sweeps 180 degrees.
            canvas.drawArc(oval, -90, 360f * progress / (perfTime * STEPS_PER_SECOND), false, ringPaint);
        }
        // ascent is negative, so this puts the baseline below the middle and centers the text
        // vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(elapsedTime), getWidth() / 2f, baseline, textPaint);
    }
}
