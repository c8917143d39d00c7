/*
 * Moves an image view up or down the screen and reports pops to a PopListener: tapped when a
 * touch-down arrives while not yet popped, untapped when the movement ends or is cancelled while
 * not yet popped. release() builds the animator that drives setY. Both onTouchEvent and setPopped
 * set the popped flag before they cancel the animator, so the cancel and end callbacks that follow
 * stay silent.
 */
package com.bridenia.creadit2018.effects.bubble;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

public class BalloonImageView extends AppCompatImageView implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    // An idle animator until release() starts one, so a pop before that has one to cancel.
    private ValueAnimator animator = new ValueAnimator();
    private PopListener popListener;
    private boolean popped;

    public interface PopListener {
        void onPopped(BalloonImageView iv, boolean tapped);
    }

    @Override
    public void onAnimationStart(Animator animator) {}

    @Override
    public void onAnimationCancel(Animator animator) {
        // A running animator's cancel() calls this and then onAnimationEnd. Both check popped, so
        // a pop already reported by a tap is not reported again as untapped.
        if (!popped) {
            popListener.onPopped(this, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!popped) {
            popListener.onPopped(this, false);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        setY((float)valueAnimator.getAnimatedValue());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN counts. Returning true for every event keeps this view receiving the
        // rest of the gesture.
        if (!popped && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            popListener.onPopped(this, true);
            // popped is set before cancel(), so the cancel and end callbacks that cancel() fires
            // find it true and call nothing.
            popped = true;
            animator.cancel();
        }
        return true;
    }

    public void setPopped(boolean popped) {
        this.popped = popped;
        // Passing true stops the motion with no listener call, because both callbacks skip when
        // popped. Passing false only clears the flag.
        if (popped) {
            animator.cancel();
        }
    }

    public BalloonImageView(Context context, PopListener popListener) {
        super(context);
        this.popListener = popListener;
    }

    /**
     * Moves the balloon from fromY to toY over duration ms.
     */
    public void release(float fromY, float toY, long duration) {
        // Each call builds a new animator and replaces the field, so a later tap or
        // setPopped(true) cancels only the newest one. The view itself is both the lifecycle
        // listener and the update listener.
        animator = ValueAnimator.ofFloat(fromY, toY);
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }
}
