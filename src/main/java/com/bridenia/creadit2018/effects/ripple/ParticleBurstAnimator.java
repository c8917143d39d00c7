/*
 * Turns a bitmap into a burst of 225 coloured circles that fly out of a rectangle and fade, driven
 * by this animator's own value running from 0 to 1.4. The constructor samples a 15 by 15 grid of
 * bitmap pixels and gives each particle a random size, arc and fade timing. draw() then moves
 * every particle to the current animated value and paints the visible ones. It also invalidates
 * the host view, so a new frame is requested each time it draws while the animator is started.
 */
package com.bridenia.creadit2018.effects.ripple;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ParticleBurstAnimator extends ValueAnimator {

    // blast effect duration
    static long duration = 1024;
    // animation timing interpolation style
    private static final Interpolator interpolator = new AccelerateInterpolator(.6f);

    // base particle radius
    private static final float baseRadius = DimenUtils.dp(2);
    // end particle radius
    private static final float endRadius = DimenUtils.dp(1);
    // large particle radius
    private static final float largeRadius = DimenUtils.dp(5);
    // spread of the initial particle location
    private static final float spread = DimenUtils.dp(20);

    // particle paint
    private Paint paint = new Paint();
    private Particle[] particles;
    private View view;
    private Rect bounds;

    public ParticleBurstAnimator(View view, Bitmap bitmap, Rect bounds) {
        // target view cell bounds
        this.bounds = new Rect(bounds);
        // setup particles
        particles = new Particle[15 * 15];
        Random random = new Random(System.currentTimeMillis());
        // Dividing by 17 and sampling cells 1 to 15 skips the outer cell on each side. For
        // example, a 170 px wide bitmap gives a cell width of 10 and samples x at 10, 20, ...,
        // 150. A bitmap narrower than 17 px gives width 0, so every column samples x = 0.
        int bitmapCellWidth = bitmap.getWidth() / 17;
        int bitmapCellHeight = bitmap.getHeight() / 17;

        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 15; ++j) {
                particles[i * 15 + j] = createParticle(bitmap.getPixel(
                        (j + 1) * bitmapCellWidth, (i + 1) * bitmapCellHeight), random);
            }
        }

        this.view = view;
        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(duration);
    }

    private Particle createParticle(int color, Random random) {
        Particle particle = new Particle();
        particle.color = color;
        particle.radius = baseRadius;

        // large particles
        if (random.nextFloat() < .2f) {
            particle.endRadius = baseRadius + (largeRadius - baseRadius) * random.nextFloat();
        } else {
            particle.endRadius = endRadius + (baseRadius - endRadius) * random.nextFloat();
        }

        // One shared draw sorts particles into bands. Below 0.2 a particle keeps its height and
        // full horizontal speed. Other particles gain up to 20% extra height, and their speed is
        // scaled by 0.6 (draw 0.2 to 0.8) or by 0.3 (draw 0.8 and up).
        float nextFloat = random.nextFloat();

        // height (vertical distance)
        particle.height = (bounds.height() * (.2f + .18f * random.nextFloat()));
        particle.height = (nextFloat < .2f ? particle.height : particle.height + particle.height * .2f * random.nextFloat());

        // velocity X (horizontal speed)
        particle.velocityX = bounds.height() * 1.8f * (random.nextFloat() - 0.5f);
        particle.velocityX = (nextFloat < .2f
                ? particle.velocityX
                : (nextFloat < .8f
                    ? particle.velocityX * 0.6f
                    : particle.velocityX * 0.3f));

        // These make update()'s y a parabola in f. With gravity = 4h/v, y rises to h above originY
        // at f = v/2 (radiusProgress 0.5), returns to originY at f = v (radiusProgress 1), then
        // falls below it up to radiusProgress 1.4.
        particle.gravity = 4 *   particle.height / particle.velocityX;
        particle.drag = -particle.gravity / particle.velocityX;
        particle.x = particle.originX = bounds.centerX() + spread * (random.nextFloat() - .5f);
        particle.y = particle.originY = bounds.centerY() + spread * (random.nextFloat() - .5f);

        // Random fade windows: a particle is hidden for up to the first 14% and up to the last 40%
        // of the run.
        particle.fadeInStart = .14f * random.nextFloat();
        particle.fadeOutStart = .40f * random.nextFloat();

        particle.alpha = 1.f;

        return particle;
    }

    public boolean draw(Canvas canvas) {
        // Returns false and draws nothing unless the animator is started.
        if (!isStarted()) {
            return false;
        }

        for (Particle p : particles) {
            p.update((Float) getAnimatedValue());
            if (p.alpha > 0.f) {
                paint.setColor(p.color);
                paint.setAlpha((int) (Color.alpha(p.color) * p.alpha));
                canvas.drawCircle(p.x, p.y, p.radius, paint);
            }
        }

        // Invalidating the whole host after each pass requests the next frame, so redrawing
        // continues for as long as isStarted() holds.
        view.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Invalidates just the burst area to get the first draw. Later frames are requested by
        // draw().
        view.invalidate(bounds);
    }

    private class Particle {
        public float endRadius;
        public int color;
        public float fadeInStart;
        public float fadeOutStart;
        float velocityX;
        float x;
        float y;
        float originX;
        float originY;
        float drag;
        float gravity;
        float alpha;
        float radius;
        float height;

        public void update(float time) {
            // fade-in/fade-out progress
            float progress = time / 1.4f;

            if (progress < fadeInStart || progress > 1.f - fadeOutStart) {
                alpha = 0.f;
                return;
            }

            // Rescales the visible window to 0..1. For example, fadeInStart 0.1 and fadeOutStart
            // 0.2 map overall 0.1..0.8 onto 0..1, so overall 0.45 becomes (0.45 - 0.1) / 0.7 =
            // 0.5.
            progress = (progress - fadeInStart) / (1.f - fadeInStart - fadeOutStart);
            float radiusProgress = progress * 1.4f;
            // Alpha stays at 1 for the first 70% of the window, then falls linearly to 0 at its
            // end. For example, progress 0.85 gives alphaProgress 0.5 and alpha 0.5.
            float alphaProgress = progress < .7f ? 0 : (progress - .7f) / .3f;

            alpha = 1.f - alphaProgress;
            float f = velocityX * radiusProgress;

            x = originX + f;
            // Uses the gravity and drag set in createParticle. Screen y grows downward, so
            // subtracting lifts the particle.
            y = (float) (originY - drag * Math.pow(f, 2)) - f * gravity;
            radius = baseRadius + (endRadius - baseRadius) * radiusProgress;
        }
    }
}
