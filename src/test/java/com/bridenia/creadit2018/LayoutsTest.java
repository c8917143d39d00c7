/*
 * Checks the app's layout XML against one table. Each row names a layout resource, followed by
 * pairs of a view id and the class expected for it. A single test inflates every layout under the
 * app theme, finds each listed id and checks the class of what it finds. It then checks a few
 * starting texts and one visibility on freshly inflated copies. A failure message names the layout
 * and the id, so a renamed, removed or retyped view fails by name. Covering a new layout or lookup
 * means adding a row or a pair.
 */
package com.bridenia.creadit2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.*;
import com.bridenia.creadit2018.widget.CircleCountDownView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.vlstr.fluentappbar.FluentAppBar;
import devlight.io.library.ntb.NavigationTabBar;
import de.hdodenhof.circleimageview.CircleImageView;
import me.grantland.widget.AutofitTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen layout the app's code inflates holds every id the code looks up, as the type the
 * code casts it to (activity_task3..5 are activity_task2).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Short aliases keep the rows readable. The check is isInstance, so subclasses pass: VG
     * accepts any ViewGroup and View.class accepts any view at all.
     */
    private static final Class<?> TV = TextView.class, IV = ImageView.class, RL = RelativeLayout.class,
            LL = LinearLayout.class, RV = RecyclerView.class, VG = ViewGroup.class;

    /** layout, then id and class pairs. */
    private static final Object[][] LAYOUTS = {
        {R.layout.activity_splash_screen, R.id.ivRotate, View.class},
        {R.layout.activity_login, R.id.etMobileNumber, EditText.class, R.id.etPassword, EditText.class,
            R.id.btnLogin, Button.class, R.id.tvSignup, LL},
        {R.layout.activity_home, R.id.toolbar, Toolbar.class, R.id.tvHomeTitle, TV, R.id.tvHomeBalance, TV,
            R.id.rvDrawerList, RV, R.id.DrawerLayout, DrawerLayout.class, R.id.tvTitle, TV, R.id.tvMyPin, TV,
            R.id.tvMobileNumber, TV, R.id.tvCoin, TV, R.id.ivProfilePic, CircleImageView.class,
            R.id.ivTelegram, IV, R.id.ivExtraTask, IV, R.id.ivDetails, IV, R.id.ivTodayWork, IV, R.id.ivWallet, IV,
            R.id.ivRequest, IV, R.id.ivHistory, IV, R.id.ivTeam, IV, R.id.ivAutoInsurance, IV, R.id.ivRequestCoin, IV,
            R.id.ivShare, IV, R.id.ivRafferAndEarn, IV, R.id.ivRateus, IV, R.id.ivFacebook, IV, R.id.ivYoutube, IV,
            R.id.containerHome, VG, R.id.myContainer_fbBanner, VG},
        {R.layout.activity_insurance_policy, R.id.adView_View, RL, R.id.tvBalance, TV, R.id.rcvInsurancePolicy, RV},
        {R.layout.activity_insurance_type, R.id.rel_impression_add1, RL, R.id.rel_impression_add2, RL,
            R.id.ivTask1, IV, R.id.ivTask2, IV, R.id.ivTask3, IV, R.id.ivTask4, IV, R.id.ivTask5, IV},
        {R.layout.activity_tasklist_policy, R.id.adView_View, RL, R.id.tvChallengeName, TV, R.id.tvBalance, TV,
            R.id.rcvInsurancePolicy, RV},
        {R.layout.activity_start, R.id.rel_impression_add1, RL, R.id.rel_impression_add2, RL, R.id.tvWelcome, TV,
            R.id.tvJoinDesc, AutofitTextView.class},
        {R.layout.activity_transferchat, R.id.txt_ques, TV, R.id.txt_ques_date, TV, R.id.txt_answer, TV,
            R.id.txt_answer_date, TV, R.id.txt_status_footer, TV},
        {R.layout.activity_my_faq_details, R.id.adView_View, RL, R.id.tvBalance, TV, R.id.rcvMyFAQ, RV},
        {R.layout.activity_my_task, R.id.adView_View, RL, R.id.adView_View1, RL, R.id.tvBalance, TV,
            R.id.myContainer105, VG},
        {R.layout.activity_my_team, R.id.adView_View, RL, R.id.tvBalance, TV, R.id.tvMyteaMessage, TV,
            R.id.rcvMyFAQ, RV},
        {R.layout.activity_wallet, R.id.tvTotalCreadit, TV, R.id.tvMyCredit, TV, R.id.tvWelcomeCoin, TV,
            R.id.tvBalance, TV, R.id.rel_impression_add1, VG},
        {R.layout.activity_balance_history, R.id.tvBalance, TV, R.id.adView_View, RL, R.id.cardList, RV},
        {R.layout.activity_cash_back_coin_offer, R.id.btnPaymentRequest, Button.class, R.id.spinAmount, Spinner.class,
            R.id.spinFinalAmount, Spinner.class, R.id.spinPaymentType, Spinner.class, R.id.rlAds, RL,
            R.id.app_bar, AppBarLayout.class, R.id.imageView_avatar, CircleImageView.class, R.id.toolbar_title, TV,
            R.id.tvMyBalance, TV, R.id.space, Space.class, R.id.toolbar, Toolbar.class, R.id.recyclerView, RV},
        {R.layout.fragment_join_link, R.id.tvTitle, TV, R.id.tvMyPin, TV, R.id.tvMobileNumber, TV,
            R.id.ivJoinIcon, IV, R.id.ivProfilePic, CircleImageView.class,
            R.id.shimmer_view_container, ShimmerFrameLayout.class, R.id.ivSpinGame, View.class,
            R.id.tvJoinDesc, AutofitTextView.class, R.id.tvJoinLink, RL},
        {R.layout.fragment_task_list, R.id.rel_impression_add1, RL,
            R.id.taskstatus_task1, TV, R.id.taskstatus_task2, TV, R.id.taskstatus_task3, TV,
            R.id.taskstatus_task4, TV, R.id.taskstatus_task5, TV, R.id.taskstatus_task6, TV,
            R.id.ivTask1, LL, R.id.ivTask2, LL, R.id.ivTask3, LL, R.id.ivTask4, LL, R.id.ivTask5, LL, R.id.ivTask6, LL,
            R.id.tcChallange1, TV, R.id.tcChallange2, TV, R.id.tcChallange3, TV,
            R.id.tcChallange4, TV, R.id.tcChallange5, TV, R.id.tcChallange6, TV},
        {R.layout.fragment_impression, R.id.llVideo, IV, R.id.llImpressions, IV, R.id.llInstall, IV, R.id.llClick, IV,
            R.id.tvTaskName, TV, R.id.mainVideo, LL, R.id.mainClick, LL, R.id.mainImpression, LL, R.id.mainInstall, LL,
            R.id.next_taskads_btn, Button.class, R.id.recyclerView, RV,
            R.id.tvImpressionTotal, TV, R.id.tvImpressionSuccess, TV, R.id.tvImpressionFail, TV,
            R.id.tvVideoTotal, TV, R.id.tvVideoSuccess, TV, R.id.tvVideoFail, TV,
            R.id.tvInstallTotal, TV, R.id.tvInstallSuccess, TV, R.id.tvInstallFail, TV,
            R.id.tvClickTotal, TV, R.id.tvClickSuccess, TV, R.id.tvClickFail, TV},
        {R.layout.activity_main, R.id.tvTitleToolbar, TV, R.id.toolbar, Toolbar.class, R.id.tvBalance1, TV,
            R.id.tvPlayGame, View.class, R.id.tvLogout, View.class, R.id.fluent_app_bar, FluentAppBar.class,
            R.id.ntb_vertical, NavigationTabBar.class, R.id.ntb_sample_5, NavigationTabBar.class, R.id.myContainer, VG},
        {R.layout.activity_task1, R.id.rel_impression_add1, RL, R.id.rel_impression_add2, RL, R.id.tvGetTastMsg, TV,
            R.id.tvQuestion, TV, R.id.tvAnsewer, TV, R.id.tvFlipCounter, TV, R.id.glLayout, VG,
            R.id.circle_count_down_view, CircleCountDownView.class},
        {R.layout.activity_task2, R.id.rel_impression_add1, RL, R.id.rel_impression_add2, RL, R.id.tvFlipCounter, TV,
            R.id.glLayout, VG, R.id.circle_count_down_view, CircleCountDownView.class},
        {R.layout.item_diamond, R.id.ivDiamond, IV},
        {R.layout.custom_payment_request, R.id.sendreq, Button.class, R.id.mobedit_paytm, EditText.class,
            R.id.amtedit_login, EditText.class, R.id.avlblnc, TV},
        {R.layout.fragment_fb_banner, R.id.bannerStatusLabel, TV, R.id.bannerAdContainer, RL,
            R.id.refreshBannerButton, Button.class},
        {R.layout.sesson_expire_dialog, R.id.tvCenterText, TV, R.id.ivRevordedVideo, IV, R.id.btn_no, Button.class},
    };

    /**
     * One test walks every row, so the first failing lookup stops it and the rows after that one
     * stay unchecked until it passes.
     */
    @Test
    public void everyLookedUpIdIsThereWithTheTypeTheCodeCastsItTo() {
        // Inflating under AppTheme lets the theme attributes the layouts reference resolve, as
        // they would inside a running activity; without a theme, such attributes can fail to
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // Row shape: element 0 is the layout id, then id and class alternate. A row must therefore
        // have odd length, or row[i + 1] runs past its end.
        for (Object[] row : LAYOUTS) {
            // A null parent is enough here, since only the view tree is searched and the root's
            // layout params are never used.
            View root = inflater.inflate((Integer) row[0], null);
            // For activity_splash_screen's three-element row this runs once, with i = 1; for
            // activity_login's nine elements it runs for i = 1, 3, 5 and 7.
            for (int i = 1; i < row.length; i += 2) {
                // The message joins the full layout name (the package, a colon, then
                // layout/activity_login, for example) with the id's entry name, such as
                // @etPassword.
                String what = RuntimeEnvironment.getApplication().getResources().getResourceName((Integer) row[0])
                        + " @" + RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) row[i]);
                // Searches the whole inflated tree, including views merged in from included
                // layouts, and returns the first match.
                View v = root.findViewById((Integer) row[i]);
                // A missing id fails here, before the type is checked.
                assertNotNull(what, v);
                // The message shows the class actually found, which tells a wrong type apart from
                // a missing view.
                assertTrue(what + " is " + v.getClass(), ((Class<?>) row[i + 1]).isInstance(v));
            }
        }
        // Texts and states the code checks before anything is loaded.
        View board = inflater.inflate(R.layout.fragment_impression, null);
        // Each of the four totals must start as the text 00 in the XML.
        for (int id : new int[] {R.id.tvImpressionTotal, R.id.tvVideoTotal, R.id.tvInstallTotal, R.id.tvClickTotal})
            assertEquals("00", ((TextView) board.findViewById(id)).getText().toString());
        // The third task status must start as wait...; this check inflates its own copy, apart
        // from the loop's.
        assertEquals("wait...", ((TextView) inflater.inflate(R.layout.fragment_task_list, null)
                .findViewById(R.id.taskstatus_task3)).getText().toString());
        // The refresh button must start hidden, with GONE rather than INVISIBLE.
        assertEquals(View.GONE, inflater.inflate(R.layout.fragment_fb_banner, null)
                .findViewById(R.id.refreshBannerButton).getVisibility());
    }
}
