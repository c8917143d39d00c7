/*
 * Animates a CircleCountDownView between two progress values, pushing an interpolated whole-number
 * progress into the view on every animation frame.
 */
package com.bridenia.creadit2018.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleProgressAnimation extends Animation {
    private CircleCountDownView circleView;
    private float startProgress;
    private float endProgress;
    public CircleProgressAnimation(CircleCountDownView circleView, float startProgress, float endProgress) {
     super();
        this.circleView = circleView;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear interpolation, for example start 0, end 100 and interpolatedTime 0.25 give 25.
        // The int cast truncates, so 37.9 becomes 37.
        float value = startProgress+(endProgress-startProgress) * interpolatedTime;
        circleView.setProgress((int)value);
    }
}
