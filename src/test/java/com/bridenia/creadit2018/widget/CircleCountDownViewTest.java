/*
 * Drives CircleCountDownView with a CountDownTimer of endTime seconds that ticks each second. Each
 * tick calls updateProgress and records getElapsedTime. When the shown time reaches 0, the tick
 * hides the view and cancels the timer, and onFinish restarts the timer so that the count can run
 * past one timer's length.
 */
package com.bridenia.creadit2018.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The countdown driven as Task1Activity drives it for an impression time of 8.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleCountDownViewTest {
    private CircleCountDownView countDownView;
    private CountDownTimer countDownTimer;
    private final List<Integer> shown = new ArrayList<>();
    private int finished;

    @Test
    public void countsFromTheInitTimeToZeroAndReportsZeroOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        countDownView = new CircleCountDownView(activity);
        activity.setContentView(countDownView);

        countDownView.setVisibility(View.VISIBLE);
        countDownView.setProgress(1);
        countDownView.setEndTime(8);
        // The init time of 8 + 3 = 11 is the first value shown, and counting down to 0 takes 12
        // ticks, more than one 8-second run of the timer gives, so onFinish must restart it.
        countDownView.setInitTime(8 + 3);
        countDownView.setPerfTime(8);
        countDownView.setListener(null);
        AnimationBuilder.animate(countDownView).duration(300).delay(0).repeatCount(0).start();
        countDownTimer = new CountDownTimer(countDownView.getEndTime() * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.updateProgress(countDownView);
                shown.add(countDownView.getElapsedTime());
                if (countDownView.getElapsedTime() == 0) {
                    finished++;
                    countDownView.clearAnimation();
                    countDownView.setVisibility(View.GONE);
                    // Cancelling stops the restarts, so 0 is recorded once and finished stays 1
                    // for the rest of the 30 s idle.
                    countDownTimer.cancel();
                    countDownView.setFirstTime(true);
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        };
        countDownTimer.start();

        // 30 s covers the 12 one-second ticks with time to spare, so any extra tick would show up
        // in shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), shown);
        assertEquals(1, finished);
    }
}
