package com.bridenia.creadit2018;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server, then the app as a launcher starts it, left to
 * run its own course; prints the screen on top and saves a PNG of it (target/start.png, or the
 * file named by -Dscreenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server is started first so that the app's first requests, made as soon as it
        // launches, find it answering.
        TestServer.start();
        // The clock runs on for a fixed 5000 ms with no condition, so the screen printed and saved
        // is whichever one is on top then.
        AppRunner app = AppRunner.launch().run(5000);
        String png = System.getProperty("screenshot", "target/start.png");
        app.screenshot(png);
        System.out.println("On top: " + app.top().getClass().getName() + ", saved as " + png);
    }
}
