package com.bridenia.creadit2018.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenia.creadit2018.AppRunner;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.TestServer;
import com.bridenia.creadit2018.banner.BannerAdFragment;
import com.bridenia.creadit2018.draw.activity.DrawActivity;
import com.bridenia.creadit2018.fragments.JoinLinkFragment;
import com.bridenia.creadit2018.fragments.PaytmRequestFragment;
import com.bridenia.creadit2018.fragments.TaskListFragment;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.mApp;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity as the app opens it for a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Both fields are replaced by every call to launch(), so after a relaunch the helpers read the
     * new Home.
     */
    private AppRunner app;
    private HomeActivity home;
    private TestServer.User user;

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** A fresh process: HomeActivity's fragment slots are static and start empty. */
    @Before
    public void freshProcess() {
        // Chained assignments null all five static slots, so no fragment left by an earlier test
        // in the same class loader stays in them.
        AdConfig.dashboardFragment = AdConfig.challengesFragment = AdConfig.challengeSubFragment = null;
        AdConfig.paytmRequestFragment = AdConfig.paymentHistoryFragment = null;
    }

    private void launch() {
        // Waits until HomeActivity is on top, then lets 300 ms more of the clock pass before
        // taking it as the screen under test.
        app = AppRunner.launch().untilOnTop(HomeActivity.class).run(300);
        home = (HomeActivity) app.top();
    }

    private String text(int id) {
        // Looks the id up under Home's content root, so it finds views in any of Home's
        // containers; a missing id or a view that is not a TextView throws.
        return text(home.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps drawer row n (1-10) or the view with that id. */
    private void tap(int target) {
        // Resource ids are large numbers, so any target up to 10 is read as a drawer adapter
        // position: tap(4) clicks drawer row 4, while tap(R.id.ivTask1) clicks that view.
        if (target > 10) {
            home.findViewById(target).performClick();
            return;
        }
        RecyclerView drawer = home.findViewById(R.id.rvDrawerList);
        // Scrolls the row into place and runs pending tasks first, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        drawer.scrollToPosition(target);
        app.run(0);
        drawer.findViewHolderForAdapterPosition(target).itemView.performClick();
    }

    private Fragment shown(Activity activity, int container) {
        // Null when nothing is in the container; the cast needs a support FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Only dialogs still showing that have a standard message view count, so dismissed
            // dialogs drop out and Collections.frequency on this list counts the ads shown now.
            if (dialog.isShowing() && message != null) messages.add(message.getText().toString());
        }
        return messages;
    }

    @Test
    public void drawerRowsAndDashboardIconsOpenTheirScreens() {
        user = TestServer.loggedInUser();
        launch();
        // Each row is {target, expected mApp position or -1 for a separate activity, expected
        // class}; for example {6, 1, MyFaqFragment.class} taps drawer row 6 and expects
        // MainActivity at position 1 with MyFaqFragment in myContainer.
        Object[][] toMain = {{3, 3, WalletFragment.class}, {6, 1, MyFaqFragment.class}, {7, 6, MyTeamFragment.class},
                {R.id.ivTelegram, 0, JoinLinkFragment.class}, {R.id.ivDetails, 1, MyFaqFragment.class},
                {R.id.ivTodayWork, 2, MyTaskFragment.class}, {R.id.ivWallet, 3, WalletFragment.class},
                {R.id.ivRequest, 4, CashBackCoinOfferFragment.class}, {R.id.ivRequestCoin, 4, CashBackCoinOfferFragment.class},
                {R.id.ivHistory, 5, BalanceHistoryFragment.class}, {R.id.ivTeam, 6, MyTeamFragment.class},
                {R.id.ivAutoInsurance, -1, InsuranceTypeActivity.class}, {R.id.ivExtraTask, -1, DrawActivity.class}};
        for (Object[] row : toMain) {
            // Taken before the tap so the wait ends only once a different activity is on top.
            Activity before = app.top();
            tap((Integer) row[0]);
            app.until(() -> app.top() != before);
            if ((Integer) row[1] < 0) {
                assertEquals(row[2], app.top().getClass());
                continue;
            }
            assertEquals(row[1], mApp.getCurrentPositon());
            assertEquals(row[2], shown(app.top(), R.id.myContainer).getClass());
        }

        String store = "market://details?id=" + home.getPackageName();
        // Each row is {target, expected data}: null means a share chooser whose text carries the
        // referral code; otherwise the app must send ACTION_VIEW to that URL.
        Object[][] toOutside = {{9, null}, {R.id.ivShare, null}, {R.id.ivRafferAndEarn, null}, {10, store}, {R.id.ivRateus, store},
                {R.id.ivFacebook, AdConfig.facebookUrl}, {R.id.ivYoutube, AdConfig.youtubeUrl}};
        for (Object[] row : toOutside) {
            // The list size before the tap is the index of the first intent this tap sends.
            int sent = app.outside.size();
            tap((Integer) row[0]);
            app.until(() -> app.outside.size() > sent);
            Intent intent = app.outside.get(sent);
            if (row[1] == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                // The chooser wraps the real share intent in EXTRA_INTENT; the referral text is
                // read from that inner intent.
                String message = intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(message, message.contains("referral code " + user.pin));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(row[1], intent.getDataString());
            }
        }
    }

    @Test
    public void dashboardListsThePoliciesAndATapOpensTheReadPolicyCountdownUnderTheAds() {
        user = TestServer.loggedInUser();
        // The policies are fetched straight from the server first, to compare the list's count and
        // row 1 with them.
        JsonArray policies = TestServer.post("getInsurancepolicy/", "user_id", user.id).getAsJsonArray("content");
        launch();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Interstitial ad", shadowOf(ad).getMessage().toString());
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.run(0);
        assertFalse(ad.isShowing());

        assertTrue(shown(home, R.id.myContainer_fbBanner) instanceof BannerAdFragment);
        ViewGroup slot = home.findViewById(R.id.bannerAdContainer);
        View refresh = home.findViewById(R.id.refreshBannerButton);
        assertTrue(slot.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals("", text(R.id.bannerStatusLabel));
        String placement = AdConfig.FacebookAdConfig.banner;
        // A blank placement id forces a load failure, which shows the error and the refresh
        // button; the saved id is put back so the next load succeeds and hides the button again.
        AdConfig.FacebookAdConfig.banner = "";
        refresh.performClick();
        app.run(0);
        assertEquals("Ad failed to load: No placement id", text(R.id.bannerStatusLabel));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        AdConfig.FacebookAdConfig.banner = placement;
        refresh.performClick();
        app.run(0);
        assertEquals("", text(R.id.bannerStatusLabel));
        assertEquals(View.GONE, refresh.getVisibility());

        assertEquals("Dashboard", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
        RecyclerView list = home.findViewById(R.id.rcvInsurancePolicy);
        // The adapter is set only once the policy reply arrives.
        app.until(() -> list.getAdapter() != null);
        assertEquals(policies.size(), list.getAdapter().getItemCount());

        String title = policies.get(1).getAsJsonObject().get("title").getAsString();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Each row's item view is the TextView itself.
        assertEquals(title, ((TextView) row).getText().toString());
        row.performClick();
        app.untilOnTop(Task1Activity.class);
        assertEquals(title, mApp.getReadQue());
        assertEquals(policies.get(1).getAsJsonObject().get("answer").getAsString(), mApp.getReadAns());
        // no challenge chosen: the task is refused, and Back leaves the screen
        Activity task = app.top();
        // Dialogs are polled because the refusal arrives after the server reply; its OK button is
        // tapped before Back is pressed.
        app.until(() -> dialogMessages().contains("This task is not available."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        task.onBackPressed();
        assertTrue(task.isFinishing());
    }

    @Test
    public void challengesShowTheSixTasksADoneOneSaysSoAPendingOneOpensTheTaskBoard() {
        user = TestServer.loggedInUser();
        // Each entry is "endpoint kind", split on the space: "saveVideoTaskdata/ video" posts
        // video_status=1; these six saves (three impressions, one video, one click and one
        // install) are what make Task 1 show "Success" below.
        String[] task1Saves = {"saveImpressionData/ impression", "saveImpressionData/ impression", "saveImpressionData/ impression",
                "saveVideoTaskdata/ video", "saveClickData/ click", "saveInstallData/ install"};
        for (String save : task1Saves) {
            TestServer.post(save.split(" ")[0], "user_id", user.id, "name", "Task 1", save.split(" ")[1] + "_status", "1");
        }
        launch();
        tap(2);
        app.run(0);
        assertEquals("Challenges", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof TaskListFragment);
        int[] names = {R.id.tcChallange1, R.id.tcChallange2, R.id.tcChallange3, R.id.tcChallange4, R.id.tcChallange5, R.id.tcChallange6};
        int[] states = {R.id.taskstatus_task1, R.id.taskstatus_task2, R.id.taskstatus_task3, R.id.taskstatus_task4, R.id.taskstatus_task5, R.id.taskstatus_task6};
        // The statuses show "wait..." until the reply comes; waiting on the sixth covers the whole
        // row of challenges.
        app.until(() -> !text(R.id.taskstatus_task6).equals("wait..."));
        for (int i = 0; i < 6; i++) {
            assertEquals("Task " + (i + 1), text(names[i]));
            assertEquals(i == 0 ? "Success" : "Pending", text(states[i]));
        }

        // A finished challenge only shows a toast and leaves Home on top.
        tap(R.id.ivTask1);
        assertEquals("Task 1 has been complited!!! Try upto next day.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() == home);
        // A pending challenge stores its name, background "4" and next kind "click" in mApp and
        // opens MainActivity at position 2.
        tap(R.id.ivTask4);
        app.untilOnTop(MainActivity.class);
        assertEquals("Task 4", mApp.getTaskName());
        assertEquals("4", mApp.getTaskBg());
        assertEquals("click", mApp.getCallVideoTask());
        assertEquals(2, (int) mApp.getCurrentPositon());
        assertTrue(shown(app.top(), R.id.myContainer) instanceof MyTaskFragment);
    }

    @Test
    public void aPaytmRequestChangesTheBalanceEverywhereAndOpensFromThePaymentHistory() {
        user = TestServer.loggedInUser();
        launch();
        tap(4);
        app.run(0);
        assertEquals("Paytm Request", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof PaytmRequestFragment);
        EditText mobile = home.findViewById(R.id.mobedit_paytm), amount = home.findViewById(R.id.amtedit_login);
        // The mobile field is filled from the logged-in user and locked.
        assertEquals(user.mobile, mobile.getText().toString());
        assertFalse(mobile.isEnabled());
        // A new user's balance starts at 20.
        assertEquals("\u20B9 20", text(R.id.avlblnc));
        home.findViewById(R.id.sendreq).performClick();
        assertEquals("Please enter your amount...", ShadowToast.getTextOfLatestToast());
        // A non-integer ("12.5") and a number past the int range both get the same toast as an
        // empty field; the toast is reset first so each check sees a fresh one.
        for (String notAnAmount : new String[] {"12.5", "99999999999"}) {
            ShadowToast.reset();
            amount.setText(notAnAmount);
            home.findViewById(R.id.sendreq).performClick();
            assertEquals("Please enter your amount...", ShadowToast.getTextOfLatestToast());
        }

        // 500 exceeds the balance of 20, so a dialog refuses it.
        amount.setText("500");
        home.findViewById(R.id.sendreq).performClick();
        app.until(() -> dialogMessages().contains("Your balance is too low for this request."));
        // Interstitials showing now are counted so the successful request can be shown to add
        // exactly one more.
        int ads = Collections.frequency(dialogMessages(), "Interstitial ad");
        amount.setText("5");
        home.findViewById(R.id.sendreq).performClick();
        assertEquals("Please Wait until response...", ShadowToast.getTextOfLatestToast());
        app.until(() -> dialogMessages().contains("Your request has been received. It will be paid soon.")).run(100);
        // 20 minus the 5 requested leaves 15, shown in mApp, in the Home header and in the form,
        // whose label now reads "₹.15".
        assertEquals("15", mApp.getBalance());
        assertEquals("15", text(R.id.tvHomeBalance));
        assertEquals("\u20B9.15", text(R.id.avlblnc));
        assertEquals("", amount.getText().toString());
        assertEquals(ads + 1, Collections.frequency(dialogMessages(), "Interstitial ad"));

        tap(5);
        app.run(0);
        assertEquals("Payment History", text(R.id.tvHomeTitle));
        RecyclerView list = home.findViewById(R.id.cardList);
        app.until(() -> list.getAdapter().getItemCount() == 1).run(0);
        assertEquals("15", text(R.id.tvBalance));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("5", text(row, R.id.tvHistoryAmount));
        assertEquals("pending", text(row, R.id.tvHistoryStatus));
        long t = SystemClock.uptimeMillis();
        // The row is opened through the list's own touch handling: a down and an up event 50 ms
        // apart at the row's centre.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.untilOnTop(TransferchatActivity.class);
        View chat = app.view(android.R.id.content);
        // The chat screen quotes the requested amount and the user's mobile.
        assertEquals("Your amount is 5 and Mobile is " + user.mobile, text(chat, R.id.txt_ques));
        assertTrue(text(chat, R.id.txt_answer).startsWith("We are working on your request."));
        assertEquals("Your Query Is Pending...!!!", text(chat, R.id.txt_status_footer));
    }

    @Test
    public void notificationShowsWelcomeMessageAndCodeAndBackStepsBackToTheExitPrompt() {
        user = TestServer.loggedInUser();
        // static_message is taken from the same menu reply the app receives, to rebuild the
        // expected welcome text.
        String message = TestServer.post("menu/", "user_id", user.id, "version_code", "1").get("static_message").getAsString();
        launch();
        tap(8);
        app.run(0);
        assertEquals("Notification", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof StartActivity);
        assertEquals("Hey,\nWelcome " + user.username, text(R.id.tvWelcome));
        assertEquals(message + "\n\n\nUse this referral code \"" + user.pin + "\" to create your team.", text(R.id.tvJoinDesc));
        assertTrue(((ViewGroup) home.findViewById(R.id.rel_impression_add2)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        tap(1);
        app.run(0);
        assertTrue(shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
        // Challenges followed by Back returns to the Dashboard.
        tap(2);
        home.onBackPressed();
        app.run(500);
        assertEquals("Dashboard", text(R.id.tvHomeTitle));
        // Two screens in a row, then Back twice in quick succession, must still end on the
        // Dashboard.
        tap(4);
        tap(5);
        home.onBackPressed();
        home.onBackPressed(); // pressed twice quickly: the first new dashboard goes before its reply comes
        app.run(500);
        assertEquals("Dashboard", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
        // Back on the Dashboard asks to exit; confirming finishes Home.
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraAndGalleryPicturesAreStoredAndShown() {
        TestServer.loggedInUser();
        launch();
        // An 8x8 red bitmap is the camera's "data" extra, so the centre pixel (4, 4) of the shown
        // picture must be red.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        pickPicture("Take Photo", MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
        assertEquals(Color.RED, shownPicture().getPixel(4, 4));

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "7.png");
        // A MediaStore row is inserted so the gallery result carries a content URI the resolver
        // knows.
        Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        pickPicture("Choose From Gallery", Intent.ACTION_PICK, new Intent().setData(uri));
        Bitmap gallery = shownPicture();
        assertEquals(100, gallery.getWidth()); // Robolectric's MediaStore.getBitmap gives a 100x100 picture
        // Relaunching and comparing with sameAs shows the gallery picture was stored and is loaded
        // again by the new Home.
        launch();
        assertTrue(gallery.sameAs(shownPicture()));

        // a provider that gives no file path for the picture: it is stored all the same
        pickPicture("Take Photo", MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", photo));
        // This URI belongs to no registered provider; the picture still ends up 100 pixels wide.
        pickPicture("Choose From Gallery", Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://com.example.photos/7")));
        assertEquals(100, shownPicture().getWidth());
    }

    private void pickPicture(String option, String action, Intent result) {
        int sent = app.outside.size();
        // The picture dialog lists options by label; the matching one is clicked, and the intent
        // it sends is answered with RESULT_OK and the given result, as the system would.
        home.findViewById(R.id.ivProfilePic).performClick();
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            // performItemClick is given no view; the item is matched by its label alone.
            if (options.getItemAtPosition(i).equals(option)) options.performItemClick(null, i, i);
        }
        app.until(() -> app.outside.size() > sent);
        assertEquals(action, app.outside.get(sent).getAction());
        shadowOf(home).receiveResult(app.outside.get(sent), Activity.RESULT_OK, result);
    }

    private Bitmap shownPicture() {
        // Assumes the profile image holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.ivProfilePic)).getDrawable()).getBitmap();
    }
}
