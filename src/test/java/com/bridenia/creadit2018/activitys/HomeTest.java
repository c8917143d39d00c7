package com.bridenia.creadit2018.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity as the app opens it for a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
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
        AdConfig.dashboardFragment = AdConfig.challengesFragment = AdConfig.challengeSubFragment = null;
        AdConfig.paytmRequestFragment = AdConfig.paymentHistoryFragment = null;
    }

    private void launch() {
        app = AppRunner.launch().untilOnTop(HomeActivity.class).run(300);
        home = (HomeActivity) app.top();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps drawer row n (1-10) or the view with that id. */
    private void tap(int target) {
        if (target > 10) {
            home.findViewById(target).performClick();
            return;
        }
        RecyclerView drawer = home.findViewById(R.id.rvDrawerList);
        drawer.scrollToPosition(target);
        app.run(0);
        drawer.findViewHolderForAdapterPosition(target).itemView.performClick();
    }

    private Fragment shown(Activity activity, int container) {
        return ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null) messages.add(message.getText().toString());
        }
        return messages;
    }

    @Test
    public void drawerRowsAndDashboardIconsOpenTheirScreens() {
        user = TestServer.loggedInUser();
        launch();
        Object[][] toMain = {{3, 3, WalletFragment.class}, {6, 1, MyFaqFragment.class}, {7, 6, MyTeamFragment.class},
                {R.id.ivTelegram, 0, JoinLinkFragment.class}, {R.id.ivDetails, 1, MyFaqFragment.class},
                {R.id.ivTodayWork, 2, MyTaskFragment.class}, {R.id.ivWallet, 3, WalletFragment.class},
                {R.id.ivRequest, 4, CashBackCoinOfferFragment.class}, {R.id.ivRequestCoin, 4, CashBackCoinOfferFragment.class},
                {R.id.ivHistory, 5, BalanceHistoryFragment.class}, {R.id.ivTeam, 6, MyTeamFragment.class},
                {R.id.ivAutoInsurance, -1, InsuranceTypeActivity.class}, {R.id.ivExtraTask, -1, DrawActivity.class}};
        for (Object[] row : toMain) {
            Activity before = app.top();
            tap((Integer) row[0]);
            app.until(() -> app.top() != before);
            if ((Integer) row[1] < 0) {
                assertEquals(row[2], app.top().getClass());
                continue;
            }
            assertTrue(app.top() instanceof MainActivity);
            assertEquals(row[1], mApp.getCurrentPositon());
            assertEquals(row[2], shown(app.top(), R.id.myContainer).getClass());
        }

        Object[][] toOutside = {{9, null}, {R.id.ivShare, null}, {R.id.ivRafferAndEarn, null},
                {10, "market://details?id=com.bridenia.creadit2018"}, {R.id.ivRateus, "market://details?id=com.bridenia.creadit2018"},
                {R.id.ivFacebook, "https://www.facebook.com/"}, {R.id.ivYoutube, "https://www.youtube.com/"}};
        for (Object[] row : toOutside) {
            int sent = app.outside.size();
            tap((Integer) row[0]);
            app.until(() -> app.outside.size() > sent);
            Intent intent = app.outside.get(sent);
            if (row[1] == null) {
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                String message = intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
                assertTrue(message, message.contains("referral code " + user.pin));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(row[1], intent.getDataString());
            }
        }
    }

    @Test
    public void dashboardListsThePoliciesAndATapOpensTheReadPolicyCountdown() {
        user = TestServer.loggedInUser();
        JsonArray policies = TestServer.post("getInsurancepolicy/", "user_id", user.id).getAsJsonArray("content");
        launch();
        assertEquals("Dashboard", text(R.id.tvHomeTitle));
        assertTrue(shown(home, R.id.containerHome) instanceof InsurancePolicyFragment);
        RecyclerView list = home.findViewById(R.id.rcvInsurancePolicy);
        app.until(() -> list.getAdapter() != null);
        assertEquals(policies.size(), list.getAdapter().getItemCount());

        String title = policies.get(1).getAsJsonObject().get("title").getAsString();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(title, ((TextView) row).getText().toString());
        row.performClick();
        app.untilOnTop(Task1Activity.class);
        assertEquals(title, mApp.getReadQue());
        assertEquals(policies.get(1).getAsJsonObject().get("answer").getAsString(), mApp.getReadAns());
    }
}
