/*
 * A full-screen overlay view that plays particle bursts over other views. explode() shakes a
 * target view, shrinks and fades it, and adds a burst built from a capture of it, placed in this
 * overlay's coordinates. addRipple() starts each burst and keeps it in a list that onDraw()
 * paints. A listener drops each burst from that list when it ends. attachTo() adds the overlay as
 * a match-parent child of an activity's content root.
 */
package com.bridenia.creadit2018.effects.ripple;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class RippleView extends View {

    // running particle burst animators
    private List<ParticleBurstAnimator> animators = new ArrayList<ParticleBurstAnimator>();
    /**
     * Horizontal and vertical padding by which each burst's bounds are widened beyond the target
     * view.
     */
    private int[] insets = new int[2];

    public RippleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Arrays.fill(insets, DimenUtils.dp(32));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each started burst invalidates this view from its draw(), so onDraw keeps running until
        // every listed burst has ended.
        for (ParticleBurstAnimator a : animators) {
            a.draw(canvas);
        }
    }

    public void addRipple(Bitmap bitmap, Rect bounds, long delay, long duration) {
        ParticleBurstAnimator animator = new ParticleBurstAnimator(this, bitmap, bounds);
        // when blast effect ends -> animator auto-removed from list
        animator.addListener(new RemoveOnEndListener());
        animator.setStartDelay(delay);
        // This duration replaces the one the constructor set.
        animator.setDuration(duration);
        animators.add(animator);
        animator.start();
    }

    public void explode(final View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);

        int[] overlayLocation = new int[2];
        getLocationOnScreen(overlayLocation);

        // Subtracting this overlay's screen position moves the target's visible area into overlay
        // coordinates. The negative inset then grows it by the padding on every side: with padding
        // 32, a 100 by 100 rect becomes 164 by 164.
        bounds.offset(-overlayLocation[0], -overlayLocation[1]);
        bounds.inset(-insets[0], -insets[1]);

        // vibrate view
        ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(150);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame shifts the view by a random amount of up to 2.5% of its width and
                // height in either direction.
                view.setTranslationX((random.nextFloat() - 0.5F) * view.getWidth() * 0.05F);
                view.setTranslationY((random.nextFloat() - 0.5F) * view.getHeight() * 0.05F);
            }
        });
        shakeAnimator.start();

        // shrink view
        view.animate().setDuration(150).setStartDelay(100)
                .scaleX(0.0F).scaleY(0.0F).alpha(0.0F).start();

        // add particle burst effect
        addRipple(DimenUtils.captureView(view), bounds, 100, ParticleBurstAnimator.duration);
    }

    /**
     * RippleView helper attach to Activity
     */
    public static RippleView attachTo(Activity activity) {
        // The overlay is sized to match the content root, so a burst can spread anywhere over it.
        // It is added as the root's last child.
        ViewGroup root = activity.findViewById(android.R.id.content);
        RippleView rippleView = new RippleView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(rippleView, layoutParams);
        return rippleView;
    }

    /**
     * Remove animator after effect ends
     */
    class RemoveOnEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Runs from the end callback, which a cancelled animator also calls.
            animators.remove(animation);
        }
    }
}
