package com.bridenia.creadit2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric as a device would: the activity on top gets the user's input,
 * the main looper's clock runs (Handler delays, animations), replies from the stand-in server are
 * waited for, and every activity the app starts is created and put on top.
 */
public final class AppRunner {
    /** What the app asked other apps to do (share, open a link), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private Activity top;

    /** Starts the app as a launcher does: the manifest's launcher activity, mApp already created. */
    public static AppRunner launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static AppRunner start(Class<? extends Activity> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static AppRunner start(Intent intent) {
        AppRunner runner = new AppRunner();
        runner.open(intent);
        return runner;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            // The intent must name a component class; one with no component fails here.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and visible before it becomes
            // the top.
            top = Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return top;
    }

    public <T extends View> T view(int id) {
        return top.findViewById(id);
    }

    /** Lets the app run for the given time on its clock, following the screens it opens. */
    public AppRunner run(long millis) {
        // t runs from 0 to millis inclusive, so run(1000) takes 11 steps, 1100 ms of clock.
        for (long t = 0; t <= millis; t += 100) {
            step(100);
        }
        return this;
    }

    /**
     * Runs the app until the condition holds (a reply has come, a screen has opened): at most 30 s
     * of its clock, then, on a slow machine, up to 20 s more of real time with the clock held.
     */
    public AppRunner until(BooleanSupplier condition) {
        // Counted from the call, so the 300 clocked steps use part of these 20 s.
        long deadline = System.currentTimeMillis() + 20000;
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i >= 300 && System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app never got there; on top: " + top.getClass().getSimpleName());
            }
            // After 300 steps of 100 ms the clock holds; idling for 0 runs only what is already
            // due, such as posts from other threads.
            step(i < 300 ? 100 : 0);
        }
        return this;
    }

    public AppRunner untilOnTop(Class<? extends Activity> screen) {
        return until(() -> screen.isInstance(top));
    }

    private void step(long millis) {
        try {
            // The real sleep gives background threads time to deliver replies before the looper
            // idles.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Only one started activity is taken per step; any more are handled on later steps.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // The new activity becomes the top; the previous one is left as it was and no longer
            // gets input.
            open(next);
        } else if (next != null) {
            // Also catches intents with no component, such as a share chooser.
            outside.add(next);
        }
    }

    /** Saves what the screen on top shows as a PNG. */
    public void screenshot(String path) throws Exception {
        View root = top.getWindow().getDecorView();
        // Throws if the decor view has no size yet.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
