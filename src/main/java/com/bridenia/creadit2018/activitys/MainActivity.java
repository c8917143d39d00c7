/*
 * Runs the app's main screen. onCreate reads the position stored in mApp and shows the matching
 * fragment in myContainer. It then builds two NavigationTabBar strips, an interstitial ad, the
 * play-game and logout buttons, and the FluentAppBar menu. Taps on the bottom tabs and on app bar
 * screen items each store a position with mApp.setCurrentPositon, set the toolbar title and swap
 * the fragment through showFragment, usually after clearFragmentStack. The side tabs and the app
 * bar share, rate and link actions open external screens, and shareApp asks apiService for a
 * message to share. Back starts HomeActivity instead of popping fragments.
 */
package com.bridenia.creadit2018.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.fragments.JoinLinkFragment;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;
import com.vlstr.fluentappbar.FluentAppBar;

import okhttp3.ResponseBody;

import hari.bounceview.BounceView;

import devlight.io.library.ntb.NavigationTabBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts one fragment container, myContainer. It switches screens from three places: the bottom tab
 * bar, the side tab bar and the app bar menu. Each switch stores an index with
 * mApp.setCurrentPositon so onCreate can reopen that screen later.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    ArrayList<String> itemList;
    /**
     * Public and static so other code can reach the balance label without a MainActivity
     * reference; onCreate reassigns it each time, so it points at the view of the most recently
     * created instance.
     */
    public static TextView balanceView;
    String emptyText = "";

    /**
     * Assigned in onCreate before any listener is attached, so shareApp always finds it set when a
     * share tap arrives.
     */
    BaseApiService apiService;
    /**
     * Built only when a share response reports status session_expired.
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;
    private TextView titleView;
    private Dialog dialog;
    private FluentAppBar appBar;
    /**
     * Both are assigned in setupTabs; onResume dereferences sideTabBar, so setupTabs must have run
     * in onCreate before the first resume.
     */
    private NavigationTabBar bottomTabBar,sideTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Ad unit ids and the user id are logged at warn level, while the user token is masked in
        // the log.
        Log.w("ads", "MainAct Banner:- " + AdConfig.AdUnitIds.bannerId);
        Log.w("ads", "MainAct interstitial:- " + AdConfig.AdUnitIds.interstitialId);
        Log.w("ads", "MainAct rewarded_video:- " + AdConfig.AdUnitIds.rewardedVideo);
        Log.w("uid", "MainAct User:- "+ mApp.getUserId());
        Log.w("uid", "MainAct user_token:- [hidden]");

        mApp.setClickConfigAds("111");

        // Obtained here, ahead of setupTabs and initAppBar, whose handlers call shareApp.
        apiService = ApiClient.getApiService();

        // Must be found before the position checks below, because each branch writes the screen
        // title into it.
        titleView = (TextView) findViewById(R.id.tvTitleToolbar);
        mApp.setCurrentPositon(mApp.getCurrentPositon());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));


        // show the screen that was selected last
        if (mApp.getCurrentPositon() == 0) {
            // Positions 0 through 6 each map to one title and fragment; clearing first leaves the
            // restored fragment as the only back-stack entry. A stored value outside 0 to 6
            // matches no check, so myContainer starts empty and the title keeps its layout text.
            clearFragmentStack();
            titleView.setText("Join Us Now");
            showFragment(new JoinLinkFragment());
        }

        if (mApp.getCurrentPositon() == 1) {
            clearFragmentStack();
            titleView.setText("Details");
            showFragment(new MyFaqFragment());
        }

        if (mApp.getCurrentPositon() == 2) {
            clearFragmentStack();
            // Position 2 takes its title from mApp.getTaskName here, while the tab bar and menu
            // set the fixed text "Today Task" for the same fragment.
            titleView.setText(mApp.getTaskName());
            showFragment(new MyTaskFragment());
        }

        if (mApp.getCurrentPositon() == 3) {
            clearFragmentStack();
            titleView.setText("Wallet");
            showFragment(new WalletFragment());
        }

        if (mApp.getCurrentPositon() == 4) {
            clearFragmentStack();
            titleView.setText("Balance Request");
            showFragment(new CashBackCoinOfferFragment());
        }

        if (mApp.getCurrentPositon() == 5) {
            clearFragmentStack();
            titleView.setText("Balance History");
            showFragment(new BalanceHistoryFragment());
        }

        if (mApp.getCurrentPositon() == 6) {
            clearFragmentStack();
            titleView.setText("My Team");
            showFragment(new MyTeamFragment());
        }



        // setupTabs has to come before onResume runs; initAds starts loading an interstitial
        // straight away.
        setupTabs();
        initAds();


        itemList = new ArrayList<String>();

        balanceView = (TextView) findViewById(R.id.tvBalance1);
        // The balance text is built once from mApp.getBalance with a rupee sign prefix; later
        // changes reach the label only through the static balanceView.
        balanceView.setText("₹  " + mApp.getBalance());

        Date now = Calendar.getInstance().getTime();


        Log.w("msg","date1 = "+now);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        dateFormat.format(now);

         Log.w("msg","dateFormat :- "+dateFormat);


        // The network check only shows a dialog; the rest of onCreate carries on whether or not a
        // connection exists.
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showNoNetworkDialog(this);
        }


        findViewById(R.id.tvPlayGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if PlayGameActivity already sits in the task, the
                // activities above it are cleared and it is brought forward; this activity is not
                // finished here.
                startActivity(new Intent(MainActivity.this,PlayGameActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        findViewById(R.id.tvLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Logout resets the logged-in flag and sets every stored identity field, the token
                // included, to empty text before LoginActivity opens.
                mApp.setLoggedIn(false);
                mApp.setUserId("");
                mApp.setUsername("");
                mApp.setUserEmail("");
                mApp.setMobileNo("");
                mApp.setUserToken("");

                startActivity(new Intent(MainActivity.this,LoginActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                // Finishing removes this screen, so pressing back on the login screen does not
                // return here.
                finish();
            }
        });


        dialog = new Dialog(this);

        // Runs last; because this class is the menus' listener, every app bar item click arrives
        // in onClick below.
        initAppBar();

    }

    @SuppressLint("ResourceType")
    private void initAppBar() {
        // The same listener serves both the navigation menu and the secondary menu, so onClick
        // must tell items apart by the menu ids in its switch.
        appBar = (FluentAppBar) findViewById(R.id.fluent_app_bar);
        appBar.setNavigationMenu(R.menu.fluent_app_bar_main_menu, this);
        appBar.setSecondaryMenu(R.menu.fluent_app_bar_secondary_menu, this);
        appBar.setBlurRadius(20);
    }

    private void initAds() {

        try {

            // One default request is built and reused for the single load below.
            final AdRequest adRequest = new AdRequest.Builder().build();

            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it finishes loading, so it appears over this
                    // screen without any user action; the other overrides only pass through to
                    // AdListener.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });

            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

            // Loading is skipped when the configured interstitial id is the empty string, so no ad
            // request is made in that case.
            if (!(interstitialAd.getAdUnitId().equals(""))) {
                interstitialAd.loadAd(adRequest);
            }


        } catch (Exception ex) {
            // Any exception during ad setup is printed and swallowed, so a failing ad never stops
            // onCreate.
            ThrowableExtension.printStackTrace(ex);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The home item is only logged and reported as handled by returning true; every other
            // item falls through to the framework.
            case android.R.id.home: {
                Log.w("msg", "Home Key");
                handled = true;

                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Handle fluent app bar menu click events
     */
    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer tag holding the menu item id; a null tag would
        // throw when unboxed to int.
        int tag = (int) v.getTag();

        if (mApp.getCurrentPositon() != tag) {
            switch (tag) {
                // Screen items store the position onCreate uses to reopen them, collapse the bar,
                // clear the stack and swap the fragment; share, rating, facebook and youtube
                // collapse the bar but leave the stored position alone.
                case R.id.menu1_details:
                    mApp.setCurrentPositon(1);
                    appBar.collapse();
                    clearFragmentStack();
                    titleView.setText("Details");
                    showFragment(new MyFaqFragment());
                    break;

                case R.id.menu1_share:
                    appBar.collapse();
                    // Sharing needs a network connection; without one the no-network dialog
                    // appears and no request is sent.
                    if (CommonUtils.isNetworkConnected(this)) shareApp();
                    else CommonUtils.showNoNetworkDialog(this);
                    break;

                case R.id.menu1_rating:
                    appBar.collapse();

                    // The market scheme is tried first; if no app can handle it, startActivity
                    // throws ActivityNotFoundException and the catch opens the store's web page
                    // for this package instead.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the launched screen out of the history once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }

                    break;

                case R.id.menu1_facebook:
                    appBar.collapse();
                    // A null facebookUrl makes this item do nothing beyond collapsing the bar; if
                    // no app takes the flagged intent, a plain chooser with no title is offered.
                    if (AdConfig.facebookUrl!=null) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookUrl)), null));
                        }
                    }
                    break;

                case R.id.menu1_youtube:
                    appBar.collapse();
                    // Same steps as the facebook item, using youtubeUrl.
                    if (AdConfig.youtubeUrl!=null) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl)), null));
                        }
                    }

                    break;
                case R.id.menu_task:
                    // Unlike the other screen items, task and join-us do not call
                    // clearFragmentStack, so their fragment is pushed on top of the existing back
                    // stack.
                    mApp.setCurrentPositon(2);
                    appBar.collapse();
                    titleView.setText("Today Task");
                    showFragment(new MyTaskFragment());
                    break;

                case R.id.menu_wallet:
                    mApp.setCurrentPositon(3);
                    appBar.collapse();
                    clearFragmentStack();
                    titleView.setText("My Pocket");
                    showFragment(new WalletFragment());
                    break;

                case R.id.menu_request:
                    mApp.setCurrentPositon(4);
                    appBar.collapse();
                    clearFragmentStack();
                    titleView.setText("Balance Request");
                    showFragment(new CashBackCoinOfferFragment());
                    break;

                case R.id.menu_history:
                    mApp.setCurrentPositon(5);
                    appBar.collapse();
                    clearFragmentStack();
                    titleView.setText("Balance History");
                    showFragment(new BalanceHistoryFragment());
                    break;

                case R.id.menu1_team:
                    mApp.setCurrentPositon(6);
                    appBar.collapse();
                    clearFragmentStack();
                    titleView.setText("My Team");
                    showFragment(new MyTeamFragment());
                    break;
                case R.id.menu1_joinus:
                    // Position 0 is also onCreate's default branch, showing JoinLinkFragment with
                    // the same title.
                    mApp.setCurrentPositon(0);
                    appBar.collapse();
                    titleView.setText("Join Us Now");
                    showFragment(new JoinLinkFragment());
                    break;
            }

        }

    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever fragment is in myContainer, and addToBackStack(null) records
        // each swap as an unnamed entry, which is what clearFragmentStack later pops; commit
        // schedules the transaction rather than running it immediately.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.myContainer, fragment)
                .addToBackStack(null)
                .commit();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back neither pops fragments nor finishes this
        // activity directly; CLEAR_TOP finishes it only if HomeActivity already sits below it in
        // the task.
        try {
            Intent i = new Intent(this, HomeActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } catch (Exception ex) {
            // Failures to start HomeActivity are printed and the back press is otherwise ignored.
            ThrowableExtension.printStackTrace(ex);
        }
    }

    public void clearFragmentStack() {
        // The count is read once, and each popBackStackImmediate runs synchronously and removes
        // one entry; with 3 entries the loop pops 3 times and leaves the back stack empty.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }

        // Fragments still attached after the pops, such as ones added without a back-stack entry,
        // are removed one transaction each; null slots in the list are skipped.
        if (getSupportFragmentManager().getFragments() != null)
            if (getSupportFragmentManager().getFragments().size() > 0)
                for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                    Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                    if (fragment != null)
                        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any side tab selection when the screen returns, for example from the share
        // chooser, the store or a link it opened.
        if (sideTabBar.isSelected()) sideTabBar.deselect();
        Log.w("ads", "MainAct onResume Banner:- " + AdConfig.AdUnitIds.bannerId);
        Log.w("ads", "MainAct onResume interstitial:- " + AdConfig.AdUnitIds.interstitialId);
        Log.w("ads", "MainAct onResume rewarded_video:- " + AdConfig.AdUnitIds.rewardedVideo);
    }

    private void shareApp() {
        // The request carries the stored user id and runs asynchronously; Retrofit on Android
        // delivers these callbacks on the main thread, so the UI calls below are made there.
        apiService.shareRequest(mApp.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-successful HTTP status is only logged; the user sees nothing.
                if (response.isSuccessful()) {
                    try {
                        // The body must be JSON with a status and a message field; a missing field
                        // or bad JSON throws JSONException, which is caught and printed below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // Three outcomes: success opens a share chooser, session_expired shows a
                        // blocking dialog, and any other status shows the server message in a
                        // toast.
                        if (jsonObject.getString("status").equals("success")) {
                            String share_message = jsonObject.getString("message");


                            Log.w("msg", "shareResp() - share_message :- " + share_message);

                            try {
                                // The server's message becomes the plain-text body of the chooser;
                                // any failure to start the chooser is silently ignored.
                                Intent txtIntent = new Intent(Intent.ACTION_SEND);
                                txtIntent.setType("text/plain");

                                txtIntent.putExtra(Intent.EXTRA_SUBJECT, "Paisa Pay");
                                txtIntent.putExtra(Intent.EXTRA_TEXT, share_message);

                                startActivity(Intent.createChooser(txtIntent, "choose one"));
                            } catch (Exception ex) {
                            }
                        }


                        else if(jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            // Not cancelable, so the user cannot dismiss it by pressing back or
                            // tapping outside; BounceView adds its animation before showing.
                            sessionDialog = new CommonUtils.SessionExpiredDialog(MainActivity.this, message);
                            sessionDialog.setCancelable(false);
                            BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        }
                        else {
                            String message = jsonObject.getString("message");
                            // Every status other than success and session_expired falls here,
                            // showing the server's message in a short toast.
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        ThrowableExtension.printStackTrace(ex);
                    } catch (IOException ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                } else {
                    Log.w("msg", "shareRequest Resp FAIL ");

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures are only logged.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    private void setupTabs() {
        // Colors are read by index and parsed with Color.parseColor, so this array needs at least
        // 4 entries, each a valid color string, or setup throws.
        final String[] sideColors = getResources().getStringArray(R.array.vertical_ntb);

        sideTabBar = (NavigationTabBar) findViewById(R.id.ntb_vertical);
        final ArrayList<NavigationTabBar.Model> sideModels = new ArrayList<>();
        sideModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_share),
                        Color.parseColor(sideColors[0]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_share))
                        .title("Share")
                        .build()
        );
        sideModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_rating),
                        Color.parseColor(sideColors[1]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_rating))
                        .title("Rate Us")
                        .build()
        );

        sideModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_facebook),
                        Color.parseColor(sideColors[2]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_facebook))
                        .title("Facebook")
                        .build()
        );
        sideModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_youtube),
                        Color.parseColor(sideColors[3]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_youtube))
                        .title("Youtube")
                        .build()
        );

        // The list order fixes the index passed to the listener, so reordering models requires
        // updating the index checks below.
        sideTabBar.setModels(sideModels);
        sideTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(final NavigationTabBar.Model model, final int index) {

            }

            @Override
            public void onEndTabSelected(final NavigationTabBar.Model model, final int index) {
                // The index is the position in the sideModels list above: 0 Share, 1 Rate Us, 2
                // facebookUrl, 3 youtubeUrl.
                if (index == 0) {

                    if (CommonUtils.isNetworkConnected(MainActivity.this)) shareApp();
                    else CommonUtils.showNoNetworkDialog(MainActivity.this);


                } else if (index == 1) {
                    // The same store-opening steps as the rating item in onClick, with the web
                    // page as fallback.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                } else if (index == 2) {
                    // Mirrors the facebook menu item: nothing happens when facebookUrl is null.
                    if (AdConfig.facebookUrl!=null) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookUrl)), null));
                        }
                    }
                }else if (index == 3) {
                    // Mirrors the youtube menu item: nothing happens when youtubeUrl is null.
                    if (AdConfig.youtubeUrl!=null) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl)), null));
                        }
                    }
                }
            }
        });

        // The bottom bar reads 7 colors from this array, so it needs at least 7 valid entries.
        final String[] bottomColors = getResources().getStringArray(R.array.polluted_waves);


        bottomTabBar = (NavigationTabBar) findViewById(R.id.ntb_sample_5);
        final ArrayList<NavigationTabBar.Model> bottomModels = new ArrayList<>();
        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_joinus),
                        Color.parseColor(bottomColors[0]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_joinus))
                        .title("Join Us")
                        .build()
        );

        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_task),
                        Color.parseColor(bottomColors[1]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_task))
                        .title("Task")
                        .build()
        );
        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_details),
                        Color.parseColor(bottomColors[2]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_details))
                        .title("Details")
                        .build()
        );
        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_wallet),
                        Color.parseColor(bottomColors[3]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_wallet))
                        .title("Wallet")
                        .build()
        );
        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_team),
                        Color.parseColor(bottomColors[4]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_team))
                        .title("Members")
                        .build()
        );

        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_request),
                        Color.parseColor(bottomColors[5]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_request))
                        .title("Request")
                        .build()
        );

        bottomModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.ic_history),
                        Color.parseColor(bottomColors[6]))
                        .selectedIcon(getResources().getDrawable(R.drawable.ic_history))
                        .title("History")
                        .build()
        );

        // The order of bottomModels fixes the index the listener below receives.
        bottomTabBar.setModels(bottomModels);
        // The first model, Join Us, is selected each time the bar is built, whatever position
        // onCreate restored.
        bottomTabBar.setModelIndex(0, true);

        bottomTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(final NavigationTabBar.Model model, final int index) {

            }

            @Override
            public void onEndTabSelected(final NavigationTabBar.Model model, final int index) {
                // The index is the place in bottomModels: 0 Join Us, 1 Task, 2 Details, 3 Wallet, 4
                // Members, 5 Request, 6 History. Indices 0 and 1 add their fragment on top of the
                // existing back stack; the others clear it first. The value passed to
                // setCurrentPositon is in onCreate's numbering, which it reads on the next launch.
                if (index == 0) {
                    mApp.setCurrentPositon(0);
                    titleView.setText("Join Us Now");
                    JoinLinkFragment joinFragment = new JoinLinkFragment();
                    showFragment(joinFragment);

                } else if (index == 1) {
                    // The tab index and the stored position differ here: tab 1 stores position 2,
                    // which onCreate maps to MyTaskFragment.
                    mApp.setCurrentPositon(2);
                    titleView.setText("Today Task");
                    MyTaskFragment taskFragment = new MyTaskFragment();
                    showFragment(taskFragment);
                } else if (index == 2) {
                    mApp.setCurrentPositon(1);
                    clearFragmentStack();
                    titleView.setText("Details");
                    MyFaqFragment faqFragment = new MyFaqFragment();
                    showFragment(faqFragment);
                } else if (index == 3) {
                    mApp.setCurrentPositon(3);
                    clearFragmentStack();
                    titleView.setText("My Pocket");
                    WalletFragment walletFragment = new WalletFragment();
                    showFragment(walletFragment);
                } else if (index == 4) {
                    // For example, tapping Members (index 4) stores 6, so the next onCreate
                    // reopens MyTeamFragment with the title "My Team".
                    mApp.setCurrentPositon(6);
                    clearFragmentStack();
                    titleView.setText("My Team");
                    MyTeamFragment teamFragment = new MyTeamFragment();
                    showFragment(teamFragment);
                } else if (index == 5) {
                    mApp.setCurrentPositon(4);
                    clearFragmentStack();
                    titleView.setText("Balance Request");
                    CashBackCoinOfferFragment offerFragment = new CashBackCoinOfferFragment();
                    showFragment(offerFragment);
                } else if (index == 6) {
                    // The last tab, History, stores 5, matching onCreate's BalanceHistoryFragment
                    // branch.
                    mApp.setCurrentPositon(5);
                    clearFragmentStack();
                    titleView.setText("Balance History");
                    BalanceHistoryFragment historyFragment = new BalanceHistoryFragment();
                    showFragment(historyFragment);
                }
            }
        });
    }

}
