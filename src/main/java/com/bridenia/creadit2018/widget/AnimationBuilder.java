package com.bridenia.creadit2018.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * A scale-in of a view from nothing to its full size, e.g.
 * AnimationBuilder.animate(view).duration(300).delay(0).repeatCount(0).start().
 * It runs as a property animation, so it leaves the view's own Animation free for
 * CircleCountDownView's progress.
 */
public class AnimationBuilder {
    private View view;
    /**
     * All three default to 0 when not set: no delay, no repeat, and a zero duration jumps straight
     * to full size.
     */
    private int duration;
    private int delay;
    private int repeatCount;

    private AnimationBuilder(View view) {
        this.view = view;
    }

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(view);
    }

    public AnimationBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder delay(int delay) {
        this.delay = delay;
        return this;
    }

    /**
     * How many times the scale-in runs again after the first.
     */
    public AnimationBuilder repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public void start() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        // e.g. 2 runs it three times in all; each run starts again from 0, the default restart
        // mode.
        animator.setRepeatCount(repeatCount);
        // Nothing is returned, so a running scale-in cannot be cancelled from here.
        animator.start();
    }
}
