/*
 * Drives MainActivity and the screens it hosts, with a logged-in user from TestServer, and checks
 * screen class, toolbar title, stored position, shown data and the intents the app sends out. Each
 * test gets a fresh instance, so open() launches the app up to HomeActivity once per test and then
 * starts MainActivity after storing a position in mApp, the way the tests expect HomeActivity to.
 * The helpers press(), shown(), text() and assertScreen() work on whatever activity AppRunner
 * reports on top. Intents the app sends out are read from app.outside, which only grows, so each
 * check takes the last entry or the entry at the size it had before the tap.
 */
package com.bridenia.creadit2018.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridenia.creadit2018.AppRunner;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.TestServer;
import com.bridenia.creadit2018.fragments.JoinLinkFragment;
import com.bridenia.creadit2018.utils.mApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** MainActivity and the screens it hosts, opened as HomeActivity opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Created by the first open() of a test and kept for the rest of it, so later open() calls
     * start MainActivity from the screen already on top.
     */
    private AppRunner app;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** Launches the app to HomeActivity, then opens MainActivity at the position as HomeActivity does. */
    private Activity open(int position) {
        // JUnit builds a new instance for each test, so this launch happens once per test. Tests
        // that never call open() get no HomeActivity.
        if (app == null) app = AppRunner.launch().untilOnTop(HomeActivity.class);
        Activity before = app.top();
        // Set before the intent is sent, because the tests expect MainActivity to choose its first
        // screen from this stored value.
        mApp.setCurrentPositon(position);
        before.startActivity(new Intent(before, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Returns the first activity on top that differs from the one that sent the intent. This
        // is the new MainActivity, not the screen it replaced.
        return app.until(() -> app.top() != before).run(500).top();
    }

    private Fragment shown() {
        // The hosted screens live in R.id.myContainer. The cast holds because MainActivity is a
        // support FragmentActivity.
        return ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.myContainer);
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Taps bottom tab n (0-6) or the app bar item with that id. */
    private void press(int which) {
        // Values below 7 pick a bottom tab by child index. Anything else is taken as a menu
        // resource id and looked up as the tag on an app bar view. App resource ids are large
        // positive numbers, so the two ranges never overlap.
        ViewGroup tabs = app.view(R.id.ntb_sample_5), appBar = app.view(R.id.fluent_app_bar);
        (which < 7 ? tabs.getChildAt(which) : appBar.findViewWithTag(which)).performClick();
    }

    private void assertScreen(Class<?> screen, String title, int position) {
        assertEquals(screen, shown().getClass());
        assertEquals(title, text(R.id.tvTitleToolbar));
        assertEquals(position, (int) mApp.getCurrentPositon());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theStoredPositionOpensItsScreen() {
        TestServer.loggedInUser();
        // Row i is the screen and title expected for stored position i. Row 2 has no fixed title
        // because the task board shows the task name, set just below. For example, i = 2 expects
        // MyTaskFragment titled "Task 3".
        Object[][] screens = {{JoinLinkFragment.class, "Join Us Now"}, {MyFaqFragment.class, "Details"},
                {MyTaskFragment.class, null}, {WalletFragment.class, "Wallet"},
                {CashBackCoinOfferFragment.class, "Balance Request"}, {BalanceHistoryFragment.class, "Balance History"},
                {MyTeamFragment.class, "My Team"}};
        // Must be set before open(2) runs in the loop, or the task board would have no name to put
        // in its title.
        mApp.setTaskName("Task 3");
        for (int i = 0; i < screens.length; i++) {
            open(i);
            assertScreen((Class<?>) screens[i][0], i == 2 ? "Task 3" : (String) screens[i][1], i);
        }
    }

    @Test
    public void eachTabAndAppBarItemShowsItsScreen() {
        TestServer.loggedInUser();
        open(0);
        // tab or menu item, screen, title, stored position
        Object[][] taps = {
                {1, MyTaskFragment.class, "Today Task", 2}, {2, MyFaqFragment.class, "Details", 1},
                {3, WalletFragment.class, "My Pocket", 3}, {4, MyTeamFragment.class, "My Team", 6},
                {5, CashBackCoinOfferFragment.class, "Balance Request", 4},
                {6, BalanceHistoryFragment.class, "Balance History", 5}, {0, JoinLinkFragment.class, "Join Us Now", 0},
                {R.id.menu_task, MyTaskFragment.class, "Today Task", 2}, {R.id.menu_wallet, WalletFragment.class, "My Pocket", 3},
                {R.id.menu_request, CashBackCoinOfferFragment.class, "Balance Request", 4},
                {R.id.menu_history, BalanceHistoryFragment.class, "Balance History", 5},
                {R.id.menu1_details, MyFaqFragment.class, "Details", 1}, {R.id.menu1_team, MyTeamFragment.class, "My Team", 6},
                {R.id.menu1_joinus, JoinLinkFragment.class, "Join Us Now", 0}};
        for (Object[] tap : taps) {
            // The cast unboxes the first column, which mixes tab indexes with menu ids. press()
            // tells them apart by size.
            press((Integer) tap[0]);
            app.run(300);
            assertScreen((Class<?>) tap[1], (String) tap[2], (Integer) tap[3]);
        }
    }

    @Test
    public void tabAfterTabFromTheTaskBoardEachScreenShowsItsOwnContent() {
        TestServer.User user = TestServer.loggedInUser();
        mApp.setTaskName("Task 3");
        open(2);
        // Waits until the first task board has filled in its totals before tapping away, so the
        // later taps happen while task board requests may still be outstanding.
        app.until(() -> text(R.id.tvImpressionTotal).length() > 0);
        // the replies of the task boards that the tabs replace come after they are gone
        Object[][] taps = {{0, JoinLinkFragment.class, "Join Us Now", 0, R.id.tvMyPin, "PIN No : " + user.pin},
                {3, WalletFragment.class, "My Pocket", 3, R.id.tvWelcomeCoin, "20"},
                {R.id.menu_task, MyTaskFragment.class, "Today Task", 2, R.id.tvTaskName, "Task 3"},
                {R.id.menu_wallet, WalletFragment.class, "My Pocket", 3, R.id.tvWelcomeCoin, "20"},
                {R.id.menu_request, CashBackCoinOfferFragment.class, "Balance Request", 4, R.id.tvMyBalance, "20"}};
        for (Object[] tap : taps) {
            press((Integer) tap[0]);
            // Columns 4 and 5 are a view id on the new screen and the text it must reach. The wait
            // reads the view through shown(), so it checks the fragment now in the container, not
            // one that was replaced.
            app.run(300).until(() -> tap[5].equals(((TextView) shown().getView().findViewById((Integer) tap[4])).getText().toString()));
            assertScreen((Class<?>) tap[1], (String) tap[2], (Integer) tap[3]);
        }
        Spinner amount = shown().getView().findViewById(R.id.spinAmount);
        // The amount spinner holds three entries once the Balance Request screen has loaded its
        // offers. Waiting for this keeps the final taps from racing that load.
        app.until(() -> amount.getCount() == 3);
        // the task board, then Join Us from the app bar, then the screen turns
        press(R.id.menu_task);
        press(R.id.menu1_joinus);
        // No assertion follows: the sequence passes as long as the quick switch away from a fresh
        // task board, and the activity being recreated, do not throw.
        app.run(300).top().recreate();
    }

    @Test
    public void theSideBarAndAppBarShareRateAndOpenTheLinks() {
        TestServer.User user = TestServer.loggedInUser();
        ViewGroup side = (ViewGroup) open(3).findViewById(R.id.ntb_vertical);
        ViewGroup appBar = app.view(R.id.fluent_app_bar);
        // Indexes 0 to 3 are the side bar children and 4 to 7 the app bar items. Both groups run
        // in the same order: share, rate, facebook, youtube. So i % 4 names the action for either
        // group.
        View[] controls = {side.getChildAt(0), side.getChildAt(1), side.getChildAt(2), side.getChildAt(3),
                appBar.findViewWithTag(R.id.menu1_share), appBar.findViewWithTag(R.id.menu1_rating),
                appBar.findViewWithTag(R.id.menu1_facebook), appBar.findViewWithTag(R.id.menu1_youtube)};
        for (int i = 0; i < controls.length; i++) {
            // Size taken before the click, so the intent this click sends is the one at index
            // sent.
            int sent = app.outside.size();
            controls[i].performClick();
            app.until(() -> app.outside.size() > sent);
            Intent intent = app.outside.get(sent);
            if (i % 4 == 0) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // The share text is expected to carry the user's PIN, so invited users can enter
                // it.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(user.pin));
            } else {
                String[] links = {"market://details?id=com.bridenia.creadit2018", "https://www.facebook.com/",
                        "https://www.youtube.com/"};
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                // links[i % 4 - 1] maps the non-share slots: i = 1 or 5 expects the store link, 2
                // or 6 the facebook page, 3 or 7 the youtube page.
                assertEquals(links[i % 4 - 1], intent.getDataString());
            }
        }
    }

    @Test
    public void playStartsTheGameAndLogoutClearsTheSessionAndOpensLogin() {
        TestServer.loggedInUser();
        Activity main = open(3);
        // The play control and the logout control are both reached through the MainActivity
        // reference, even while PlayGameActivity is on top.
        main.findViewById(R.id.tvPlayGame).performClick();
        app.untilOnTop(PlayGameActivity.class);
        main.findViewById(R.id.tvLogout).performClick();
        app.untilOnTop(LoginActivity.class);
        assertFalse(mApp.isLoggedIn());
        // Logout leaves the stored ids as empty strings, not null, and finishes MainActivity.
        assertEquals("", mApp.getUserId());
        assertEquals("", mApp.getUsername());
        assertTrue(main.isFinishing());
    }

    @Test
    public void joinScreenShowsTheCardsOpensTheLinkSpinsAndTakesAPicture() {
        TestServer.User user = TestServer.loggedInUser();
        Activity main = open(0);
        assertEquals("Name : " + user.username, text(R.id.tvTitle));
        assertEquals("PIN No : " + user.pin, text(R.id.tvMyPin));
        assertEquals("Mo. No : " + user.mobile, text(R.id.tvMobileNumber));
        assertEquals("Join our channel for daily tips on earning more coins.", text(R.id.tvJoinDesc));
        app.until(() -> ((ImageView) app.view(R.id.ivJoinIcon)).getDrawable() != null);

        // without Telegram: its store page; with it: the join link
        app.view(R.id.tvJoinLink).performClick();
        // Without the messenger package installed, the link opens the store page for it.
        // Installing the package through the shadow package manager switches it to the join link.
        app.run(100);
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger",
                app.outside.get(app.outside.size() - 1).getDataString());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(telegram);
        app.view(R.id.tvJoinLink).performClick();
        app.run(100);
        assertEquals("https://www.youtube.com/", app.outside.get(app.outside.size() - 1).getDataString());
        // no app for the link: the system chooser (which a device has) says so
        ResolveInfo chooserApp = new ResolveInfo();
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        // Only the chooser resolves. With activity checking on just for this click, starting the
        // plain VIEW intent fails in Robolectric, and the app is expected to fall back to a
        // chooser that wraps the link.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        app.view(R.id.tvJoinLink).performClick();
        // Checking is turned off again right after the click, so later intents in this test are
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        app.run(100);
        Intent chooser = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.youtube.com/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // profile picture: take a photo
        app.view(R.id.ivProfilePic).performClick();
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) latest();
        // List item 0 of the picker starts the camera. Its IMAGE_CAPTURE intent is answered below
        // with an 8 by 8 bitmap under the "data" extra.
        picker.getListView().performItemClick(null, 0, 0);
        app.run(100);
        Intent capture = app.outside.get(app.outside.size() - 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The picture is kept in mApp as a string, so a non-empty value shows the bitmap was
        // stored.
        assertFalse(mApp.getProfilePicBitmap().isEmpty());
        assertNotNull(((ImageView) app.view(R.id.ivProfilePic)).getDrawable());

        // or choose one from a gallery app whose pictures have no file path
        Uri picked = Uri.parse("content://gallery.app/1");
        // Every column query returns index 0, the first row exists and every string is null. This
        // makes the picked content URI look like a gallery entry with no file path.
        shadowOf(main.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return null; }
        });
        // Kept so the gallery pick can be shown to replace the stored camera picture.
        String photoStored = mApp.getProfilePicBitmap();
        app.view(R.id.ivProfilePic).performClick();
        ((android.support.v7.app.AlertDialog) latest()).getListView().performItemClick(null, 1, 1);
        app.run(100);
        // List item 1 starts the gallery pick. Its intent, the last one sent, is answered with the
        // content URI.
        shadowOf(main).receiveResult(app.outside.get(app.outside.size() - 1), Activity.RESULT_OK, new Intent().setData(picked));
        assertNotEquals(photoStored, mApp.getProfilePicBitmap());

        // spin game: the win is reported and the new balance shown
        app.view(R.id.ivSpinGame).performClick();
        app.untilOnTop(SpinGameActivity.class);
        app.until(() -> app.view(R.id.btnSpin).isEnabled());
        app.view(R.id.btnSpin).performClick();
        app.until(() -> text(R.id.tvSpinResult).length() > 0);
        // The result reads "<n> points\nYou won <n> coins.", so the first word is the amount won.
        // For example, "5" makes the expected balance 20 + 5 = "25".
        String won = text(R.id.tvSpinResult).split(" ")[0];
        assertEquals(won + " points\nYou won " + won + " coins.", text(R.id.tvSpinResult));
        assertEquals(String.valueOf(20 + Integer.parseInt(won)), text(R.id.tvBalance));
        // The stored balance must match the shown balance, not just the computed sum.
        assertEquals(text(R.id.tvBalance), mApp.getBalance());
    }

    @Test
    public void theFacebookInterstitialShowsOnLoadThroughTheAppsListener() {
        TestServer.loggedInUser();
        open(0);
        // The app logs interstitial events under the tag "DataMap". Seeing "displayed" shows the
        // ad's load reached the app's listener.
        assertTrue(logged("Interstitial ad displayed."));
        // the Google interstitials of HomeActivity and MainActivity show too: close every ad
        for (Dialog ad : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are closed. The negative button dismisses each one, and
            // the app's listener then logs the dismissal.
            if (ad.isShowing()) ((AlertDialog) ad).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        app.run(100);
        assertTrue(logged("Interstitial ad dismissed."));
    }

    private static boolean logged(String message) {
        // Matches the whole message exactly, so a longer log line with the same start does not
        // count.
        return ShadowLog.getLogsForTag("DataMap").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void detailsWalletAndTeamShowTheServersData() {
        TestServer.User user = TestServer.loggedInUser();
        // The new user is registered with the logged-in user's PIN as referral, which makes them
        // the one team member expected below.
        TestServer.User member = TestServer.newUser(user.pin);
        open(1);
        RecyclerView faq = app.view(R.id.rcvMyFAQ);
        app.until(() -> faq.getChildCount() > 0);
        // The FAQ list is expected to hold four entries and to start with the coins question.
        assertEquals(4, faq.getAdapter().getItemCount());
        assertEquals("How do I earn coins?",
                ((TextView) faq.getChildAt(0).findViewById(R.id.tvFaqQuestion)).getText().toString());

        open(3);
        app.until(() -> text(R.id.tvTotalCreadit).length() > 0);
        assertEquals("30", text(R.id.tvTotalCreadit));
        assertEquals("0", text(R.id.tvMyCredit));
        assertEquals("20", text(R.id.tvWelcomeCoin));

        open(6);
        // The team screen reuses the R.id.rcvMyFAQ list id, so it is looked up again after open(6)
        // to get the new screen's list.
        RecyclerView team = app.view(R.id.rcvMyFAQ);
        app.until(() -> team.getChildCount() > 0);
        assertEquals("You have 1 friends in your team.", text(R.id.tvMyteaMessage));
        assertEquals(1, team.getAdapter().getItemCount());
        assertEquals(member.username,
                ((TextView) team.getChildAt(0).findViewById(R.id.tvTeamUsername)).getText().toString());
    }

    @Test
    public void aCoinRequestIsSentFromTheButtonOrTheGridAndALowBalanceIsRefused() {
        TestServer.User user = TestServer.loggedInUser();
        // Adds 300 to the starting 20, giving 320, enough for the two requests below: 200 from the
        // button, then 100 from the grid.
        TestServer.post("saveDailyScratchCard/", "user_id", user.id, "amount", "300"); // balance 320
        // offline the offers never load, and the request button has nothing to send
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] online = {net.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), net.getNetworkInfo(ConnectivityManager.TYPE_WIFI)};
        for (NetworkInfo info : online) {
            // Both network types are marked disconnected, so the directly started MainActivity
            // loads no offers and its request button has nothing to send.
            shadowOf(net).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        mApp.setCurrentPositon(4);
        AppRunner.start(MainActivity.class).view(R.id.btnPaymentRequest).performClick();
        // The saved infos are put back before open(4), so the screen opened next loads normally.
        for (NetworkInfo info : online) shadowOf(net).setNetworkInfo(info.getType(), info);
        open(4);
        Spinner amount = app.view(R.id.spinAmount), type = app.view(R.id.spinPaymentType);
        app.until(() -> amount.getCount() == 3);
        // Picking entry 1 is expected to set the payment type to "Mobile recharge" and the final
        // amount to "190".
        amount.setSelection(1);
        app.run(100);
        assertEquals("Mobile recharge", type.getSelectedItem());
        assertEquals("190", ((Spinner) app.view(R.id.spinFinalAmount)).getSelectedItem());
        RecyclerView grid = app.view(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());

        // The button request takes 200 after its balance check (320 to 120). The first grid item
        // takes 100 without one (120 to 20).
        request(() -> app.view(R.id.btnPaymentRequest).performClick(), "120"); // 200, after the check
        request(() -> grid.getChildAt(0).performClick(), "20"); // Paytm 100, no check
        assertEquals("Your request has been received. It will be paid soon.", message((AlertDialog) latest()));

        // 200 of 20: the screen refuses and sends nothing
        app.view(R.id.btnPaymentRequest).performClick();
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.run(300);
        // Accepting a 200 request with a balance of 20 ends in a refusal message. The server
        // balance read through "menu/" stays "20", so nothing was deducted.
        assertTrue(message((AlertDialog) latest()).startsWith("- Not enough money"));
        assertEquals("20", TestServer.post("menu/", "user_id", user.id, "version_code", "1").get("balance").getAsString());
    }

    /**
     * Taps, accepts the confirmation, then waits for the next dialog, the server's answer, before
     * checking the balance both in mApp and in the static balance view of MainActivity.
     */
    private void request(Runnable tap, String balance) {
        tap.run();
        AlertDialog confirm = (AlertDialog) latest();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // latest() changing from the confirmation dialog marks the reply, so the balance is read
        // only after the request finished.
        app.until(() -> latest() != confirm);
        assertEquals(balance, mApp.getBalance());
        assertEquals(balance, MainActivity.balanceView.getText().toString());
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
