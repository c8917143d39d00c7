/*
 * Robolectric tests that set each list adapter on a RecyclerView shown as an activity's content,
 * force a fixed-size layout, and then read the bound row views by adapter position or tap them. A
 * shared ClickListener records each tapped position in taps, so a test can check what the adapter
 * reported. showList builds a fresh activity and list before each test. A layout pass must follow
 * every setAdapter or notifyDataSetChanged, because findViewHolderForAdapterPosition only finds
 * holders that have been laid out.
 */
package com.bridenia.creadit2018.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.history.TransferHistory;
import com.bridenia.creadit2018.utils.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each adapter driven the way its screen does: same constructor arguments and list handling, in a
 * RecyclerView shown by an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private AppCompatActivity activity;
    private RecyclerView list;
    /**
     * Filled by tapRecorder in tap order; JUnit makes a new test instance for each test, so the
     * list starts empty each time.
     */
    private final List<Integer> taps = new ArrayList<>();
    private final ClickListener tapRecorder = new ClickListener() {
        @Override
        public void onItemClick(View child, int position) {
            taps.add(position);
        }
    };

    /**
     * The AppCompat theme is set before setup because AppCompatActivity refuses a non-AppCompat
     * theme during create. The list starts with a linear layout manager, and tests that need a
     * grid replace it.
     */
    @Before
    public void showList() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * Measures and lays out the list at exactly 1080 by 4000 px without waiting for a frame, so
     * rows are bound and attached at once; the getChildCount checks rely on every row of these
     * small lists fitting in that height.
     */
    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Throws NullPointerException if no holder exists at that position, for example when no layout
     * pass has run since the data changed.
     */
    private String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row's root view; the tests expect the adapter to pass this click to tapRecorder
     * with the row's position.
     */
    private void tap(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns a mutable ArrayList, because the adapters take ArrayList parameters and
     * Arrays.asList alone is fixed-size.
     */
    private static ArrayList<String> listOf(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void drawerShowsHeaderThenOneRowPerTitleAndReportsTheTappedRow() {
        String[] titles = {"Dashboard", "Challenges", "Wallet"};
        int[] icons = {R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher};
        // Three titles plus the header make four rows: the header at position 0 holds the user
        // name and code, and title i sits at position i + 1, so "Wallet" is at 3.
        list.setAdapter(new DrawerAdapter(titles, icons, "asha", "Referral Code : 1234", R.mipmap.ic_launcher, tapRecorder));
        layOut();

        assertEquals(4, list.getChildCount());
        assertEquals("asha", text(0, R.id.tvUserName));
        assertEquals("Referral Code : 1234", text(0, R.id.tvReferralCode));
        assertEquals("Dashboard", text(1, R.id.tvDrawerTitle));
        assertEquals("Wallet", text(3, R.id.tvDrawerTitle));

        // Positions are reported in tap order, including 0 for the header row.
        tap(3);
        tap(0);
        assertEquals(Arrays.asList(3, 0), taps);
    }

    @Test
    public void policyListShowsEachTitleAndReportsTheTappedRow() {
        ArrayList<String> titles = listOf("Life cover", "Motor cover");
        // One-column grid layout manager.
        list.setLayoutManager(new GridLayoutManager(activity, 1));
        list.setAdapter(new InsurancePolicyAdapter(activity, titles, listOf("a1", "a2"), listOf("t1", "t2"), tapRecorder));
        layOut();

        assertEquals(2, list.getChildCount());
        assertEquals("Motor cover", text(1, R.id.tvPolicyTitle));
        tap(1);
        assertEquals(Arrays.asList(1), taps);
    }

    @Test
    public void faqAndTeamShowRowsAddedAfterTheAdapterWasBuilt() {
        // The lists start empty and are filled after the adapter is built, so the rows can only
        // appear if the adapter reads these same list objects.
        ArrayList<String> titles = new ArrayList<>(), answers = new ArrayList<>(), types = new ArrayList<>();
        FaqDetailsAdapter faq = new FaqDetailsAdapter(activity, titles, answers, types);
        for (String n : new String[] {"1", "2"}) {
            titles.add("Question " + n);
            answers.add("Answer " + n);
            types.add("faq");
            // The same adapter is set again on each pass, and a fresh layout then binds all the
            // rows that exist by that point.
            list.setAdapter(faq);
        }
        layOut();
        assertEquals(2, list.getChildCount());
        assertEquals("Question 2", text(1, R.id.tvFaqQuestion));
        assertEquals("Answer 2", text(1, R.id.tvFaqAnswer));

        ArrayList<String> ids = new ArrayList<>(), mobiles = new ArrayList<>(), names = new ArrayList<>(),
                blocks = new ArrayList<>(), counts = new ArrayList<>(), totals = new ArrayList<>(), allTotals = new ArrayList<>();
        // Seven parallel lists, one entry per member at the same index in each.
        TeamAdapter team = new TeamAdapter(activity, ids, mobiles, names, blocks, counts, totals, allTotals);
        for (String n : new String[] {"7", "8", "9"}) {
            ids.add(n);
            mobiles.add("98765" + n);
            names.add("user" + n);
            blocks.add("0");
            counts.add("1");
            totals.add("2");
            allTotals.add("3");
            list.setAdapter(team);
        }
        layOut();
        assertEquals(3, list.getChildCount());
        assertEquals("user9", text(2, R.id.tvTeamUsername));
        // The row adds a "Mobile: " prefix; the last member's mobile is "98765" + "9".
        assertEquals("Mobile: 987659", text(2, R.id.tvTeamMobile));
        assertEquals("All users: 3", text(2, R.id.tvTeamAllTotalUser));
    }

    @Test
    public void transferHistoryShowsTheFragmentsListAfterNotify() {
        ArrayList<TransferHistory> transactions = new ArrayList<>();
        TransferHistoryAdapter adapter = new TransferHistoryAdapter(activity, transactions);
        list.setAdapter(adapter);
        layOut();
        // An empty list gives no child views.
        assertEquals(0, list.getChildCount());

        TransferHistory item = new TransferHistory();
        item.setName("Paytm");
        item.setAmount("50");
        item.setMobileNumber("9876543210");
        item.setRequestDate("01-Jan-2019");
        item.setStatus("Pending");
        transactions.add(item);
        // The item goes into the list the adapter was built with, and only this notify plus a new
        // layout pass makes the row appear.
        adapter.notifyDataSetChanged();
        layOut();

        assertEquals(1, list.getChildCount());
        assertEquals("Paytm", text(0, R.id.tvHistoryName));
        assertEquals("50", text(0, R.id.tvHistoryAmount));
        assertEquals("9876543210", text(0, R.id.tvHistoryAccount));
        assertEquals("01-Jan-2019", text(0, R.id.tvHistoryDate));
        assertEquals("Pending", text(0, R.id.tvHistoryStatus));
    }

    @Test
    public void paymentOfferGridShowsEachOfferAndReportsTheTappedCell() {
        // Two columns: offers 0 and 1 share the first row, and offer 2 starts the second.
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        list.setAdapter(new PaymentOfferAdapter(activity, listOf("Paytm", "Amazon", "Flipkart"), listOf("100", "200", "300"),
                listOf("5", "10", "15"), listOf("95", "190", "285"),
                listOf("http://localhost/1.png", "http://localhost/2.png", "http://localhost/3.png"), tapRecorder));
        layOut();

        assertEquals(3, list.getChildCount());
        assertEquals("Flipkart", text(2, R.id.tvOfferName));
        assertEquals("Amazon", text(1, R.id.tvOfferName));
        // Parallel lists hold name, amount, charge and final amount; offer 1 is amount 200, charge
        // 10, you get 190, each shown with its label prefix.
        assertEquals("Amount: 200", text(1, R.id.tvOfferAmount));
        assertEquals("Charge: 10", text(1, R.id.tvOfferCharge));
        assertEquals("You get: 190", text(1, R.id.tvOfferFinalAmount));
        tap(2);
        assertEquals(Arrays.asList(2), taps);
    }
}
