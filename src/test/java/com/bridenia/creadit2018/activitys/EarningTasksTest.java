package com.bridenia.creadit2018.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bridenia.creadit2018.AppRunner;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.TestServer;
import com.bridenia.creadit2018.utils.mApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The earning tasks: the task board (MainActivity at position 2) and the impression task screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EarningTasksTest {
    /**
     * A new user per test, because the server's counters last for the whole JVM; each test's
     * counts therefore start at zero.
     */
    private TestServer.User user;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Coin totals below start from this user's balance of 20, the same balance HomeTest shows
        // before any request.
        user = TestServer.loggedInUser();
        // Frames (and the countdown's animation) come as the clock moves, as on a device, instead
        // of each idle running the clock on until every animation has ended.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the app through the splash (its menu reply sets the ad unit ids) to Home. */
    private static AppRunner home() {
        return AppRunner.launch().untilOnTop(HomeActivity.class);
    }

    /**
     * An app installed: Robolectric registers the manifest's receiver without its data scheme, so
     * a "package:" broadcast would not match it; it is handed to that receiver as the system does.
     */
    private static void install(String pkg) {
        // Each receiver whose filter has PACKAGE_ADDED gets onReceive directly, so the data scheme
        // is never matched; if no receiver is registered, nothing happens.
        Application context = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper receiver : shadowOf(context).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                receiver.broadcastReceiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            }
        }
    }

    /** Chooses the task as TaskListFragment stores it and opens the board. */
    private static AppRunner board(AppRunner app, String task, String bg, String next) {
        // Stored before MainActivity starts, because the board reads them when it opens. In these
        // tests "install" makes cell 5 an install offer and "click" makes it a click ad.
        mApp.setTaskName(task);
        mApp.setTaskBg(bg);
        mApp.setCallVideoTask(next);
        return reopenBoard(app);
    }

    private static AppRunner reopenBoard(AppRunner app) {
        // Captured before starting, so that boardShown can tell the new board apart even when the
        // current screen is already a board.
        Activity before = app.top();
        // Position 2 is the task board; HomeTest shows it holding MyTaskFragment.
        mApp.setCurrentPositon(2);
        before.startActivity(new Intent(before, MainActivity.class));
        return boardShown(app, before);
    }

    /** Waits for a board other than the one before to show its counters and its grid. */
    private static AppRunner boardShown(AppRunner app, Activity before) {
        // Children in the grid mean it has been laid out, so that cell() can find holders.
        return app.until(() -> app.top() != before && app.top() instanceof MainActivity
                && ((RecyclerView) app.view(R.id.recyclerView)).getChildCount() > 0);
    }

    private static String text(AppRunner app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static View cell(AppRunner app, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and that
        // fails here with a NullPointerException.
        return ((RecyclerView) app.view(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertIcon(int drawable, View cell) {
        // Each getDrawable call makes a new Drawable, but drawables of one resource share a
        // ConstantState, so that is what gets compared; an empty icon compares as null.
        Drawable shown = ((ImageView) cell.findViewById(R.id.ivDiamond)).getDrawable();
        assertSame(RuntimeEnvironment.getApplication().getDrawable(drawable).getConstantState(),
                shown == null ? null : shown.getConstantState());
    }

    /** Today's counters of the kind of the task on the server: "total/success/fail". */
    private String counts(String task, String kind) {
        // The reply has fields such as totalImpression, successImpression and failImpression;
        // counts("Task 1", "Impression") gives, for example, "3/3/0".
        JsonObject c = TestServer.post("getClickConfigs/", "user_id", user.id, "name", task);
        return c.get("total" + kind).getAsString() + "/" + c.get("success" + kind).getAsString() + "/"
                + c.get("fail" + kind).getAsString();
    }

    /** The ad on top: its message checked, one of its buttons tapped. */
    private static void tapAd(AppRunner app, String message, int button) {
        // Time for the ad dialog to appear before it is looked up.
        app.run(300);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals(message, shadowOf(ad).getMessage().toString());
        // In these tests BUTTON_POSITIVE stands for an ad watched or clicked, and BUTTON_NEGATIVE
        // for one closed early.
        ad.getButton(button).performClick();
        app.run(200);
    }

    /** The user leaves for another app (an opened ad) and comes back. */
    private static void leaveAndComeBack(Activity screen) {
        // Pause and resume the same instance, because the click task pays when its screen comes
        // back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    @Test
    public void impressionTaskPaysThroughThePolicyListAndTask1AndTheListReturnsToTheBoardWhenAllAreDone() {
        // Two impressions are paid beforehand at 2 coins each, so the board opens with a balance
        // of 20 + 2 + 2 = 24.
        for (int i = 0; i < 2; i++) {
            TestServer.post("saveImpressionData/", "user_id", user.id, "impression_status", "1", "wifi_status", "1", "name", "Task 1");
        }
        AppRunner app = board(home(), "Task 1", "1", "install");
        assertEquals("Task 1", text(app, R.id.tvTaskName));
        assertSame(app.top().getDrawable(R.drawable.task_bg_1).getConstantState(),
                app.view(R.id.llImpressions).getBackground().getConstantState());
        // Three impressions a day for Task 1, two of them done and none failed.
        assertEquals("3 2 0", text(app, R.id.tvImpressionTotal) + " " + text(app, R.id.tvImpressionSuccess) + " " + text(app, R.id.tvImpressionFail));
        assertEquals("1 1 1", text(app, R.id.tvVideoTotal) + " " + text(app, R.id.tvClickTotal) + " " + text(app, R.id.tvInstallTotal));
        // Positions 0-2 are impressions, 3-4 videos and 5 the click or install task, as the
        // assertions in these tests use them.
        assertEquals(6, ((RecyclerView) app.view(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("24", text(app, R.id.tvBalance));

        // The two impressions done today are marked; a done cell does nothing.
        assertIcon(R.drawable.impression_1, cell(app, 1));
        // The done impressions mark cells 0 and 1, so cell 2 is the first one open.
        assertIcon(R.drawable.impression_0, cell(app, 2));
        Activity board = app.top();
        cell(app, 1).performClick();
        app.run(500);
        // 500 ms after tapping a done cell, the same board is still on top.
        assertSame(board, app.top());

        cell(app, 2).performClick();
        app.untilOnTop(TaskListPolicyActivity.class)
                .until(() -> ((RecyclerView) app.view(R.id.rcvInsurancePolicy)).getChildCount() > 0);
        assertEquals("Task 1", text(app, R.id.tvChallengeName));
        assertEquals("24", text(app, R.id.tvBalance));
        RecyclerView policies = app.view(R.id.rcvInsurancePolicy);
        // Four policies; the one at position 1 is opened.
        assertEquals(4, policies.getAdapter().getItemCount());
        policies.findViewHolderForAdapterPosition(1).itemView.performClick();

        app.untilOnTop(Task1Activity.class);
        assertEquals("What is a health plan?", text(app, R.id.tvQuestion));
        app.until(() -> text(app, R.id.tvGetTastMsg).equals("Read the policy until the timer ends."));
        // The server gives Task 1 an impression time of 10 seconds; Task 3 gets 15.
        assertEquals("10", mApp.getImpressionTime());
        // The countdown (10 s from the server, counted from 13) reports the impression, then the
        // list, whose counters are all done now, returns to the board.
        app.untilOnTop(TaskListPolicyActivity.class).untilOnTop(MainActivity.class)
                .until(() -> !text(app, R.id.tvImpressionTotal).equals("00"));
        assertEquals("Well done! You earned 2 coins.", ShadowToast.getTextOfLatestToast());
        // 24 + 2 coins for the third impression.
        assertEquals("26", text(app, R.id.tvBalance));
        assertEquals("3", text(app, R.id.tvImpressionSuccess));
        assertEquals("3/3/0", counts("Task 1", "Impression"));
    }

    @Test
    public void videoWatchedToTheEndPaysAndStaysMarkedClosedEarlyDoesNot() {
        AppRunner app = board(home(), "Task 2", "2", "click");
        assertSame(app.top().getDrawable(R.drawable.task_bg_2).getConstantState(),
                app.view(R.id.llVideo).getBackground().getConstantState());
        // Each cell shows its own kind: impressions, videos, then clicks.
        assertIcon(R.drawable.impression_0, cell(app, 0));
        assertIcon(R.drawable.video_0, cell(app, 3));
        assertIcon(R.drawable.click_0, cell(app, 5));

        app.view(R.id.llVideo).performClick();
        // Closed early: a toast appears, but neither a success nor a fail is counted ("2/0/0").
        tapAd(app, "Rewarded video ad", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Video not view completely", ShadowToast.getTextOfLatestToast());
        assertEquals("2/0/0", counts("Task 2", "Video"));

        Activity board = app.top();
        cell(app, 3).performClick();
        tapAd(app, "Rewarded video ad", AlertDialog.BUTTON_POSITIVE);
        // 20 + 3 coins for a video watched to the end.
        app.until(() -> app.top() != board && text(app, R.id.tvBalance1).endsWith("23"));
        assertEquals("Well done! You earned 3 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals("2/1/0", counts("Task 2", "Video"));

        // Reopened so that the board fetches its counters again.
        reopenBoard(app);
        assertEquals("1", text(app, R.id.tvVideoSuccess));
        assertEquals("23", text(app, R.id.tvBalance));
        assertIcon(R.drawable.video_1, cell(app, 3));
        assertIcon(R.drawable.video_0, cell(app, 4));
        // A row bound after another row's holder was made (a recycled row) shows its own icon.
        RecyclerView grid = app.view(R.id.recyclerView);
        RecyclerView.Adapter rows = grid.getAdapter();
        // Fresh holders bound out of order, to check that each bind sets the icon itself rather
        // than keeping one from a row bound before.
        RecyclerView.ViewHolder done = rows.onCreateViewHolder(grid, 0), open = rows.onCreateViewHolder(grid, 0);
        rows.onBindViewHolder(done, 3);
        rows.onBindViewHolder(open, 4);
        assertIcon(R.drawable.video_1, done.itemView);
        assertIcon(R.drawable.video_0, open.itemView);

        // Started from the video icon, the reward marks the next video cell, not the one tapped before.
        Activity again = app.top();
        // This time the ad starts from the video icon, not from a cell; the balance goes 23 + 3 =
        // 26.
        app.view(R.id.llVideo).performClick();
        tapAd(app, "Rewarded video ad", AlertDialog.BUTTON_POSITIVE);
        app.until(() -> app.top() != again && text(app, R.id.tvBalance1).endsWith("26"));
        reopenBoard(app);
        // Cell 4 is the next open video cell, since cell 3 was done already.
        assertIcon(R.drawable.video_1, cell(app, 4));
    }

    @Test
    public void clickingTheAdAndComingBackPays() {
        AppRunner app = board(home(), "Task 2", "2", "click");
        Activity board = app.top();
        // Closed without a click: coming back reports nothing.
        app.view(R.id.next_taskads_btn).performClick();
        tapAd(app, "Interstitial ad", AlertDialog.BUTTON_NEGATIVE);
        // Coming back after closing the ad without a click reports nothing, so the count stays at
        // "1/0/0".
        leaveAndComeBack(board);
        app.run(500);
        assertSame(board, app.top());
        assertEquals("1/0/0", counts("Task 2", "Click"));

        cell(app, 5).performClick();
        tapAd(app, "Interstitial ad", AlertDialog.BUTTON_POSITIVE);
        leaveAndComeBack(board);
        // Coming back after a click opens a new board.
        boardShown(app, board);
        // 20 + 3 coins for the click.
        assertEquals("23", text(app, R.id.tvBalance));
        assertEquals("Well done! You earned 3 coins.", ShadowToast.getTextOfLatestToast());
        assertEquals("1/1/0", counts("Task 2", "Click"));
        assertEquals("1", text(app, R.id.tvClickSuccess));
        assertIcon(R.drawable.click_1, cell(app, 5));
    }

    @Test
    public void anAppInstalledFromTheOfferIsReportedAndPaid() {
        AppRunner app = board(home(), "Task 1", "1", "install");
        // Not armed yet: an install outside the offer is not reported.
        install("some.app");
        app.run(500);
        assertEquals("1/0/0", counts("Task 1", "Install"));

        // With "install" as the next task, cell 5 is the install offer.
        cell(app, 5).performClick();
        app.untilOnTop(InstallDisplayActivity.class);
        assertEquals("Task 1", text(app, R.id.tvTaskName));
        install("some.app");
        app.until(() -> "Well done! You earned 5 coins.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1/1/0", counts("Task 1", "Install"));

        Activity offer = app.top();
        offer.onBackPressed();
        boardShown(app, offer);
        // 20 + 5 coins for the install.
        assertEquals("25", text(app, R.id.tvBalance));
        assertEquals("1", text(app, R.id.tvInstallSuccess));
        assertIcon(R.drawable.install_1, cell(app, 5));
        assertEquals("1", mApp.getPkgInstall100());
    }

    /**
     * InsuranceTypeActivity opens the five task screens. Task1 fetches the impression time and its
     * Back leaves without a report; in Task2-5 Back reports an unfinished view (and the countdown
     * stops, so no completed view follows it), and a full countdown reports a completed one.
     */
    @Test
    public void theFiveTaskScreensCountDownReportAndPay() {
        AppRunner app = home();
        // Set before the menu opens, because the task screens take the task name from mApp.
        mApp.setTaskName("Task 3");
        app.view(R.id.ivAutoInsurance).performClick();
        Activity menu = app.untilOnTop(InsuranceTypeActivity.class).top();
        menu.findViewById(R.id.ivTask1).performClick();
        app.untilOnTop(Task1Activity.class)
                .until(() -> text(app, R.id.tvGetTastMsg).equals("Stay on the page until the timer ends."));
        assertEquals("15", mApp.getImpressionTime());
        // Back on Task1 finishes the screen with only a toast, so it reports nothing.
        app.top().onBackPressed();
        assertTrue(app.top().isFinishing());
        assertEquals("Impression task has not been view completely!!!", ShadowToast.getTextOfLatestToast());

        int[] buttons = {R.id.ivTask2, R.id.ivTask3, R.id.ivTask4, R.id.ivTask5};
        Class<?>[] screens = {Task2Activity.class, Task3Activity.class, Task4Activity.class, Task5Activity.class};
        // Read once here, then raised by 2 for each screen that completes.
        int balance = Integer.parseInt(mApp.getBalance());
        for (int i = 0; i < 4; i++) {
            Class<?> screen = screens[i];
            menu.findViewById(buttons[i]).performClick();
            // One second into the countdown, so that Back comes mid-countdown.
            Activity abandoned = app.until(() -> screen.isInstance(app.top())).run(1000).top();
            abandoned.onBackPressed();
            app.until(() -> abandoned.isFinishing() && app.top() instanceof InsuranceTypeActivity);
            assertEquals("Not finished, so no coins this time.", ShadowToast.getTextOfLatestToast());

            app.top().findViewById(buttons[i]).performClick();
            // The completed run has to be a new instance, not the one abandoned above.
            Activity done = app.until(() -> screen.isInstance(app.top()) && app.top() != abandoned).top();
            app.until(() -> done.isFinishing() && app.top() instanceof InsuranceTypeActivity).run(500);
            menu = app.top();
            assertEquals("Well done! You earned 2 coins.", ShadowToast.getTextOfLatestToast());
            assertEquals(String.valueOf(balance += 2), mApp.getBalance());
            // Each screen adds one fail (Back) and one success (full countdown) to Task 3's total
            // of 4: after Task2 the count is "4/1/1", after Task5 "4/4/4".
            assertEquals(screen.getSimpleName(), "4/" + (i + 1) + "/" + (i + 1), counts("Task 3", "Impression"));
        }
    }

    /**
     * Index-aligned with TASK_SCREENS.
     */
    private static final int[] TASK_BUTTONS = {R.id.ivTask1, R.id.ivTask2, R.id.ivTask3, R.id.ivTask4, R.id.ivTask5};
    private static final Class<?>[] TASK_SCREENS = {Task1Activity.class, Task2Activity.class, Task3Activity.class,
            Task4Activity.class, Task5Activity.class};

    /** Opens the menu of the five task screens for "Task 3". */
    private static AppRunner taskMenu() {
        AppRunner app = home();
        mApp.setTaskName("Task 3");
        app.view(R.id.ivAutoInsurance).performClick();
        return app.untilOnTop(InsuranceTypeActivity.class);
    }

    /**
     * A task screen gone before its countdown ends (Task1 left by Back before its task came, each
     * of Task1-5 destroyed mid-countdown, as on rotation) reports no view later and opens nothing.
     */
    @Test
    public void aTaskScreenGoneBeforeItsCountdownEndsReportsNothingLater() {
        AppRunner app = taskMenu();
        Activity menu = app.top();
        String before = counts("Task 3", "Impression");
        // Built outside the app's stack; Back is pressed before its task can arrive, then it is
        // destroyed.
        ActivityController<Task1Activity> left = Robolectric.buildActivity(Task1Activity.class).create();
        left.get().onBackPressed();
        left.destroy();
        // 20 s outlasts Task 3's 15-second impression time, so any late report or new screen would
        // have happened by now.
        app.run(20000);
        assertSame(menu, app.top());
        assertEquals(before, counts("Task 3", "Impression"));

        for (int i = 0; i < 5; i++) {
            Class<?> screen = TASK_SCREENS[i];
            // Only Task1 fetches, so the test waits for its message to show that the reply has
            // arrived before destroying it.
            boolean fetches = i == 0;
            menu.findViewById(TASK_BUTTONS[i]).performClick();
            Activity gone = app.until(() -> screen.isInstance(app.top())
                    && (!fetches || text(app, R.id.tvGetTastMsg).length() > 0)).run(1000).top();
            // Destroyed without finishing, as on rotation; the runner still sees it on top.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(gone);
            app.run(20000);
            // Still on top, so nothing was opened in its place.
            assertSame(screen.getSimpleName(), gone, app.top());
            assertEquals(screen.getSimpleName(), before, counts("Task 3", "Impression"));
        }
    }

    /** Back pressed again on Task2-5 before the reply to the first press reports one unfinished view. */
    @Test
    public void backPressedAgainBeforeTheReplyReportsOneUnfinishedView() {
        AppRunner app = taskMenu();
        // From 1: only Task2-5, because Back on Task1 reports nothing.
        for (int i = 1; i < 5; i++) {
            Class<?> screen = TASK_SCREENS[i];
            app.top().findViewById(TASK_BUTTONS[i]).performClick();
            Activity left = app.until(() -> screen.isInstance(app.top())).run(1000).top();
            left.onBackPressed();
            // The second Back comes before the reply to the first one.
            left.onBackPressed();
            app.until(() -> left.isFinishing() && app.top() instanceof InsuranceTypeActivity).run(500);
            // One fail per screen: "4/0/1" after Task2, up to "4/0/4" after Task5.
            assertEquals(screen.getSimpleName(), "4/0/" + i, counts("Task 3", "Impression"));
        }
    }
}
