/*
 * Runs the app's main screen: a toolbar with the balance, a navigation drawer, a fragment
 * container and a grid of shortcut icons. Each icon or drawer item either swaps the fragment in
 * R.id.containerHome or starts another activity. The current screen is tracked in the static
 * AdConfig fragment fields and in the home-fragment flag kept through mApp, and onBackPressed
 * reads those fields in a fixed order to decide where Back goes. Share actions fetch a message
 * from the server through Retrofit and pass it to a send chooser. Tapping the profile picture runs
 * pickImage, and onActivityResult Base64-encodes the chosen bitmap into mApp and shows it again.
 */
package com.bridenia.creadit2018.activitys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.adapter.DrawerAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.banner.BannerAdFragment;
import com.bridenia.creadit2018.fragments.PaytmRequestFragment;
import com.bridenia.creadit2018.fragments.TaskListFragment;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.ClickListener;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okhttp3.ResponseBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    private TextView nameText, referralText, mobileText, coinText;
    private CircleImageView profileImage;
    /**
     * Both arrays are passed together to DrawerAdapter. Each has ten entries in the same order, so
     * "Dashboard" sits at the index of ic_home and "Rate" at the index of rateus.
     */
    String[] menuTitles = {"Dashboard", "Challenges", "Wallet", "Paytm Request", "Payment History", "Details", "Group", "Notification", "Share", "Rate"};
    int[] menuIcons = {R.drawable.ic_home, R.drawable.todaywork, R.drawable.mywallet,R.drawable.ic_redeem,
            R.drawable.ic_history, R.drawable.details, R.drawable.myteam, R.drawable.ic_notification, R.drawable.share, R.drawable.rateus};

    /**
     * These values are read from mApp once, when the activity object is constructed and before
     * onCreate. A name or PIN stored later is not seen by the adapter until a new instance is
     * created.
     */
    String userName = mApp.getUsername();
    String referralCode = "Referral Code : " + mApp.getMyPin();
    int appIconRes = R.drawable.appicon;
    /**
     * Because this field is static, other classes can reach it without a reference to this
     * activity. It holds the view from the most recent onCreate.
     */
    public static TextView balanceText;
    RecyclerView drawerList;
    RecyclerView.LayoutManager layoutManager;
    DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TextView titleText;
    ActionBarDrawerToggle drawerToggle;

    private BaseApiService apiService;
    /**
     * This dialog is created only when the share endpoint answers with status "session_expired".
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;
    /**
     * The camera branch of onActivityResult sets these to the JPEG it writes. The gallery branch
     * sets them to the path resolved from the picked content URI.
     */
    private File photoFile = null;
    private String photoPath = null;
    private Bitmap photoBitmap;
    private InputStream imageStream;

    /**
     * onActivityResult uses these codes to tell the camera result (1) from the gallery result (2),
     * so the two values must differ.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The service must exist before any share tap, because shareApp calls it directly.
        apiService = ApiClient.getApiService();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.tvHomeTitle);

        // An empty flag opens the dashboard, and any other value opens the task list. The drawer
        // sets "1" for Challenges and Notification, so the flag last set before this instance was
        // created decides the first screen.
        if (mApp.getHomeFrag().equals("")){
            // The fragment is also kept in an AdConfig field so that onBackPressed can tell which
            // screen is showing.
            AdConfig.dashboardFragment =  new InsurancePolicyFragment();
            showFragment(AdConfig.dashboardFragment);
            titleText.setText("Dashboard");
        }else {
            titleText.setText("Challenges");
            AdConfig.challengesFragment =  new TaskListFragment();
            showFragment(AdConfig.challengesFragment);
        }
        // The text is the rupee sign, a space and the stored balance, for example "₹ 120" when
        // mApp.getBalance() gives 120.
        balanceText = findViewById(R.id.tvHomeBalance);
        balanceText.setText("\u20B9 " + mApp.getBalance());
        drawerList = findViewById(R.id.rvDrawerList);
        // The drawer list has a fixed set of rows, so RecyclerView can skip re-measuring itself
        // when items change.
        drawerList.setHasFixedSize(true);
        // The branches key on adapter position. Position 1 shows the dashboard and 2 the task
        // list; 4 and 5 swap in fragments; 3, 6, 7 and 11 start MainActivity with a stored
        // position; 8 shows the notification fragment; 9 shares; 10 opens the store; and 12 opens
        // the configured URL.
        final DrawerAdapter drawerAdapter = new DrawerAdapter(menuTitles, menuIcons, userName, referralCode, appIconRes, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.w("msg", "Drawer Pos :- " + position);
                // The drawer is closed first, so the chosen screen is not left hidden under it.
                drawerLayout.closeDrawers();
                // do task for menu item click
                if (position == 0) {
                    Log.w("msg", "No item ");
                    // Position 0 only plays the bounce animation and changes no screen.
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                } else if (position == 1) {
                    Log.w("msg", "Item click Home ");
                    // Clearing the flag makes any later onCreate open the dashboard.
                    mApp.setHomeFrag("");
                    titleText.setText("Dashboard");
                    AdConfig.dashboardFragment =  new InsurancePolicyFragment();
                    showFragment(AdConfig.dashboardFragment);
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                } else if (position == 2) {
                    Log.w("msg", "Item click Task ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    titleText.setText("Challenges");

                    // Setting "1" makes the next onCreate open Challenges instead of the
                    // dashboard.
                    mApp.setHomeFrag("1");
                    AdConfig.challengesFragment =  new TaskListFragment();
                    showFragment(AdConfig.challengesFragment);
                } else if (position == 3) {
                    Log.w("msg", "Item click Wallet ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try {
                        mApp.setHomeFrag("");
                        // The stored position is set before MainActivity starts. Here it is 3, the
                        // same value the wallet shortcut icon uses. CLEAR_TOP removes any
                        // activities stacked above an existing MainActivity in the task.
                        mApp.setCurrentPositon(3);
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        // A failed start is only logged, and the current screen stays as it was.
                        ThrowableExtension.printStackTrace(e);
                    }
                }else if (position == 4) {
                    Log.w("msg", "Item click Redeem ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        mApp.setHomeFrag("");
                        titleText.setText("Paytm Request");
                        // Storing the fragment in AdConfig lets onBackPressed send Back from this
                        // screen to the dashboard and then clear the field.
                        AdConfig.paytmRequestFragment =  new PaytmRequestFragment();
                        showFragment(AdConfig.paytmRequestFragment);
                    }catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (position == 5) {
                    Log.w("msg", "Item click Payment History ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        mApp.setHomeFrag("");
                        titleText.setText("Payment History");
                        // This is kept in AdConfig.paymentHistoryFragment, which onBackPressed
                        // checks after the payment-request field.
                        AdConfig.paymentHistoryFragment =new BalanceHistoryFragment();
                        showFragment(AdConfig.paymentHistoryFragment);
                    }catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                } else if (position == 6) {
                    Log.w("msg", "Item click Details ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        mApp.setHomeFrag("");
                        // Position 1 matches the Details shortcut icon, so both paths open
                        // MainActivity on the same stored position.
                        mApp.setCurrentPositon(1);
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (position == 7) {
                    Log.w("msg", "Item click My Team");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        mApp.setHomeFrag("");
                        // Position 6 is the same value the team shortcut icon stores.
                        mApp.setCurrentPositon(6);
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (position == 8) {
                    Log.w("msg", "Item click Notification ");
                    titleText.setText("Notification");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    Log.w("msg", "Item click Details ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        // The flag is "1" here, so if the activity is recreated, onCreate opens
                        // Challenges rather than this notification screen.
                        mApp.setHomeFrag("1");
                        // showFragment takes a support Fragment, so this StartActivity type is a
                        // Fragment. It is kept in no AdConfig field, so Back from it is decided by
                        // whichever of those fields is still set.
                        showFragment(new StartActivity());
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                } else if (position == 9) {
                    mApp.setHomeFrag("");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    Log.w("msg", "Item click Share ");
                    // Sharing needs the server's message, so with no connection the user gets the
                    // no-network dialog instead of a request.
                    if (CommonUtils.isNetworkConnected(HomeActivity.this)) {
                        shareApp();
                    } else {
                        CommonUtils.showNoNetworkDialog(HomeActivity.this);
                    }

                }else if (position == 10) {
                    mApp.setHomeFrag("");
                    Log.w("msg", "Item click Rate Us ");
                    // The market: scheme is tried first. If no installed app handles it, the
                    // ActivityNotFoundException handler opens the web store page for the same
                    // package name.
                    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the opened page out of the back stack. NEW_DOCUMENT
                    // together with MULTIPLE_TASK opens it in a task of its own.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                    }
                }else if (position == 11) {
                    mApp.setHomeFrag("");
                    Log.w("msg", "Item click Telegram ");
                    hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);
                    try{
                        mApp.setHomeFrag("");
                        mApp.setCurrentPositon(0);
                        startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }else if (position == 12) {
                    Log.w("msg", "Item click Youtube ");
                    // Only runs when a URL has been set. With no app for it, the fallback hands
                    // the same URL to the system chooser, which tells the user so.
                    if (AdConfig.youtubeUrl != null) {

                        Intent intent = null;
                        try {
                            // Uri.parse does no validation, so a malformed URL only shows up when
                            // startActivity finds no handler.
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                            startActivity(intent);

                        } catch (ActivityNotFoundException e) {
                            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AdConfig.youtubeUrl)), null));
                        }
                    }
                }
            }
        });
        // The adapter and layout manager must both be set before the list can display rows.
        drawerList.setAdapter(drawerAdapter);
        layoutManager = new LinearLayoutManager(HomeActivity.this);
        drawerList.setLayoutManager(layoutManager);
        drawerLayout = findViewById(R.id.DrawerLayout);
        // Both overrides only call super. The toggle links the toolbar's navigation button to
        // drawerLayout.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState is called after the listener is set, so the toolbar icon matches the drawer's
        // current open or closed state.
        drawerToggle.syncState();

        // One typeface loaded from assets is shared by the four profile text views below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AQUATICO-REGULAR.OTF");

        nameText = findViewById(R.id.tvTitle);
        nameText.setText("User Name - " + mApp.getUsername());
        nameText.setTypeface(tf);

        referralText = findViewById(R.id.tvMyPin);
        referralText.setText("Reff. Code - " + mApp.getMyPin());
        referralText.setTypeface(tf);

        mobileText = findViewById(R.id.tvMobileNumber);
        mobileText.setText("Mo. No. - " + mApp.getMobileNo());
        mobileText.setTypeface(tf);

        coinText = findViewById(R.id.tvCoin);
        coinText.setText("Total Coin - " + mApp.getBalance());
        coinText.setTypeface(tf);

        // load banner ad
        if (CommonUtils.isNetworkConnected(HomeActivity.this)) {
            // Ads are requested only when a connection exists at onCreate. When offline, neither
            // the banner fragment nor the interstitial is loaded, and nothing retries later.
            BannerAdFragment bannerAdFragment = new BannerAdFragment();
            showBannerFragment(bannerAdFragment);
            loadInterstitialAd();
        }

        profileImage = findViewById(R.id.ivProfilePic);
        // An empty stored string means no picture was saved, so the layout's default image stays.
        // If the string fails to decode, decodeBase64 returns null and the view shows no bitmap.
        if (!mApp.getProfilePicBitmap().equals("")) {
            profileImage.setImageBitmap(decodeBase64(mApp.getProfilePicBitmap()));
        }
        // Every tap goes through pickImage, which checks the camera permission before offering any
        // choice.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        // Each shortcut below that opens MainActivity first stores a position: this icon 0,
        // details 1, today's work 2, wallet 3, request 4, history 5 and team 6.
        ImageView ivTelegram = (ImageView) findViewById(R.id.ivTelegram);
        hari.bounceview.BounceView.addAnimTo(ivTelegram).setScaleForPopOutAnim(0.0F, 0.0F);
        ivTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(0);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        // This shortcut opens DrawActivity directly and stores no position.
        ImageView ivExtraTask = (ImageView) findViewById(R.id.ivExtraTask);
        hari.bounceview.BounceView.addAnimTo(ivExtraTask).setScaleForPopOutAnim(0.0F, 0.0F);
        ivExtraTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(HomeActivity.this, com.bridenia.creadit2018.draw.activity.DrawActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivDetails = (ImageView) findViewById(R.id.ivDetails);
        hari.bounceview.BounceView.addAnimTo(ivDetails).setScaleForPopOutAnim(0.0F, 0.0F);
        ivDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(1);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivTodayWork = (ImageView) findViewById(R.id.ivTodayWork);
        hari.bounceview.BounceView.addAnimTo(ivTodayWork).setScaleForPopOutAnim(0.0F, 0.0F);
        ivTodayWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(2);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivWallet = (ImageView) findViewById(R.id.ivWallet);
        hari.bounceview.BounceView.addAnimTo(ivWallet).setScaleForPopOutAnim(0.0F, 0.0F);
        ivWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(3);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivRequest = (ImageView) findViewById(R.id.ivRequest);
        hari.bounceview.BounceView.addAnimTo(ivRequest).setScaleForPopOutAnim(0.0F, 0.0F);
        ivRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(4);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivHistory = (ImageView) findViewById(R.id.ivHistory);
        hari.bounceview.BounceView.addAnimTo(ivHistory).setScaleForPopOutAnim(0.0F, 0.0F);
        ivHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(5);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        ImageView ivTeam = (ImageView) findViewById(R.id.ivTeam);
        hari.bounceview.BounceView.addAnimTo(ivTeam).setScaleForPopOutAnim(0.0F, 0.0F);
        ivTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    mApp.setCurrentPositon(6);
                    startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        // This icon opens InsuranceTypeActivity and stores no position.
        ImageView ivAutoInsurance = (ImageView) findViewById(R.id.ivAutoInsurance);
        hari.bounceview.BounceView.addAnimTo(ivAutoInsurance).setScaleForPopOutAnim(0.0F, 0.0F);
        ivAutoInsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    startActivity(new Intent(HomeActivity.this, InsuranceTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        // This shortcut stores the same position, 4, as the ivRequest icon.
        ImageView ivRequestCoin = (ImageView) findViewById(R.id.ivRequestCoin);
        hari.bounceview.BounceView.addAnimTo(ivRequestCoin).setScaleForPopOutAnim(0.0F, 0.0F);
        ivRequestCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApp.setCurrentPositon(4);
                startActivity(new Intent(HomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        //share click
        ImageView ivShare = (ImageView) findViewById(R.id.ivShare);
        // The share icon and the refer-and-earn icon both run the same network check and then
        // shareApp.
        hari.bounceview.BounceView.addAnimTo(ivShare).setScaleForPopOutAnim(0.0F, 0.0F);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(HomeActivity.this)) {
                    shareApp();
                } else {
                    CommonUtils.showNoNetworkDialog(HomeActivity.this);
                }
            }
        });
        ImageView ivReferAndEarn = (ImageView) findViewById(R.id.ivRafferAndEarn);
        hari.bounceview.BounceView.addAnimTo(ivReferAndEarn).setScaleForPopOutAnim(0.0F, 0.0F);
        ivReferAndEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(HomeActivity.this)) {
                    shareApp();
                } else {
                    CommonUtils.showNoNetworkDialog(HomeActivity.this);
                }
            }
        });


        ImageView ivRateus = (ImageView) findViewById(R.id.ivRateus);
        hari.bounceview.BounceView.addAnimTo(ivRateus).setScaleForPopOutAnim(0.0F, 0.0F);
        ivRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same market-then-web fallback as the Rate drawer item.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });

        ImageView ivfacebook = (ImageView) findViewById(R.id.ivFacebook);
        hari.bounceview.BounceView.addAnimTo(ivfacebook).setScaleForPopOutAnim(0.0F, 0.0F);
        ivfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null URL makes the tap do nothing. Otherwise the URL is opened with the same
                // flags and chooser fallback as the drawer's URL item.
                if (AdConfig.facebookUrl != null) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.facebookUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AdConfig.facebookUrl)), null));
                    }
                }
            }
        });

        ImageView ivYoutube = (ImageView) findViewById(R.id.ivYoutube);
        hari.bounceview.BounceView.addAnimTo(ivYoutube).setScaleForPopOutAnim(0.0F, 0.0F);
        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This does the same as the drawer's position 12 branch, using
                // AdConfig.youtubeUrl.
                if (AdConfig.youtubeUrl != null) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.youtubeUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AdConfig.youtubeUrl)), null));
                    }
                }
            }
        });
    }

//    Share App
    private void shareApp() {
        // The call asks the server for share text for the current user id. enqueue runs it off the
        // main thread, and Retrofit on Android delivers onResponse and onFailure on the main
        // thread, so the UI work in them is allowed.
        apiService.shareRequest(mApp.getUserId()).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only an HTTP 2xx reply is parsed. Any other status code is just logged, and the
                // user sees nothing.
                if (response.isSuccessful()) {
                    try {
                        // The body is read as a JSON object with "status" and "message" strings.
                        // If either key is missing, getString throws JSONException, which is
                        // caught and logged below.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // With status "success" the message is shared. With "session_expired" the
                        // session dialog is shown. Any other status shows the message as a toast.
                        if (jsonObject.getString("status").equals("success")) {
                            String share_message = jsonObject.getString("message");
                            Log.w("msg", "shareResp() - share_message :- " + share_message);
                            try {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_SUBJECT, "Paisa Pay");
                                share.putExtra(Intent.EXTRA_TEXT, share_message);
                                // The chooser lets the user pick the target app. Any exception
                                // from starting it is swallowed.
                                startActivity(Intent.createChooser(share, "choose one"));
                            } catch (Exception e) {
                            }
                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String sessionMsg = jsonObject.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(HomeActivity.this, sessionMsg);
                            // The dialog cannot be dismissed with Back or an outside tap, so the
                            // user must act through the dialog itself.
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String server_msg = jsonObject.getString("message");
                            Toast.makeText(HomeActivity.this, server_msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg", "shareRequest Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and no message reaches the user.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    //////// Show fragment /////////////////////
    public void showFragment(Fragment fragment) {
        // The fragment replaces whatever is in containerHome, and no back-stack entry is added.
        // That is why onBackPressed tracks screens through the AdConfig fields. commit is
        // asynchronous and throws IllegalStateException if called after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerHome, fragment).commit();
    }

    //////// Show Banner fragment /////////////////////
    private void showBannerFragment(Fragment fragment) {
        // The banner uses its own container, so swapping screens in containerHome leaves it in
        // place.
        getSupportFragmentManager().beginTransaction().replace(R.id.myContainer_fbBanner, fragment).commit();
    }

    /////INTERTITIAL ADS//////
    private void loadInterstitialAd() {
        // Each call builds a new InterstitialAd. Any exception during setup is logged, and the
        // screen carries on without the ad.
        try {
            AdRequest request = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                // shows the interstitial as soon as it has loaded
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as its load completes, so when the load succeeds it
                    // appears over this screen shortly after onCreate.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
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
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
            });
            interstitial.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            // Loading is skipped when the configured unit id is empty. setAdUnitId must come
            // before loadAd.
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(request);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // method for base64 to bitmap
    public Bitmap decodeBase64(String input) {
        // This returns null in two cases: when the string is not valid Base64 (decode throws
        // IllegalArgumentException, caught below) and when the bytes are not a decodable image
        // (BitmapFactory returns null).
        Bitmap bitmap = null;
        try {
            // Flag 0 is Base64.DEFAULT, the same flag encodeBase64 uses, so the line breaks it
            // inserts decode back cleanly.
            byte[] decodedBytes = Base64.decode(input, 0);
            bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return bitmap;
    }

    /**
     * If building or showing the dialog throws, a toast is shown and the error is logged.
     */
    private void pickImage() {
        try {
            //checking here code for permission
            final int cameraPermission = getPackageManager().checkPermission(Manifest.permission.CAMERA, getPackageName());
            // checkPermission reports whether CAMERA is currently granted to this package. If it
            // is not, only a toast is shown and neither picker is offered.
            if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                // selecting images from gallery and camera
                final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
                // The dialog items are matched by their label text, so a changed label must also
                // be changed in the equals checks below.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);

                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo")) {
                            dialog.dismiss();
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With no EXTRA_OUTPUT, the capture app returns a small thumbnail
                            // bitmap in the result extras under "data", and onActivityResult reads
                            // it there.
                            startActivityForResult(cameraIntent, cameraRequestCode);

                        } else if (options[item].equals("Choose From Gallery")) {
                            dialog.dismiss();
                            // ACTION_PICK on the external images collection returns the chosen
                            // image's content URI as the result data.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, galleryRequestCode);

                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();

                        }

                    }
                });
                builder.show();
            } else {
                //If permission denied for camera
                Toast.makeText(HomeActivity.this, "Camera Permission error 1", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            //Handle exception
            Toast.makeText(HomeActivity.this, "Camera Permission error 2", Toast.LENGTH_SHORT).show();
            ThrowableExtension.printStackTrace(e);

        }
    }

    /**
     * The method branches only on requestCode, and each branch catches its own exceptions. If
     * anything fails before setProfilePicBitmap, the profile picture stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stream field is cleared on every result, whichever branch runs.
        imageStream = null;
        if (requestCode == cameraRequestCode) {
            try {
                Uri selectedImage = data.getData();
                // The camera result carries the Bitmap itself under the "data" extra.
                photoBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                // The JPEG at quality 50 is used only for the file written below. The copy kept in
                // mApp is a separate PNG from encodeBase64.
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byte_arr);
                Log.e("Activity", "Pick from Camera::>>> ");
                // The pattern gives year, month and day, then hour, minute and second. Two
                // captures within the same second get the same name, and FileOutputStream then
                // overwrites the earlier file.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The file goes in a folder named after the app_name string, under the root of
                // external storage.
                photoFile = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timeStamp + ".jpg");
                try {
                    // Failures to create or write the file are caught right here. Execution then
                    // goes on, so the picture is still stored in mApp and shown.
                    photoFile.createNewFile();
                    FileOutputStream fo = new FileOutputStream(photoFile);
                    try {
                        fo.write(byte_arr.toByteArray());
                    } finally {
                        // Closing in finally releases the stream even when write throws.
                        fo.close();
                    }
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                photoPath = photoFile.getAbsolutePath();
                // The bitmap is stored as Base64 and then decoded back from mApp for display, so
                // the view shows exactly what a later onCreate would load.
                mApp.setProfilePicBitmap(encodeBase64(photoBitmap));
                profileImage.setImageBitmap(decodeBase64(mApp.getProfilePicBitmap()));
                Log.w("msg", "bitmap 1: " + photoBitmap);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (requestCode == galleryRequestCode && data != null) {
            Uri selectedImage = data.getData();
            try {
                // Unlike the camera thumbnail, this loads the full-size image from the content
                // resolver.
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byte_arr);
                Log.e("Activity", "Pick from Gallery::>>> ");
                mApp.setProfilePicBitmap(encodeBase64(photoBitmap));
                profileImage.setImageBitmap(decodeBase64(mApp.getProfilePicBitmap()));
                // The picture is stored first: a provider with no file path for it stops only
                // the path lookup.
                photoPath = getPathFromUri(selectedImage);
                // If getPathFromUri throws, the catch below skips this line and leaves photoFile
                // unchanged.
                photoFile = new File(photoPath.toString());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    //method to get the file path of a content uri
    public String getPathFromUri(Uri contentUri) {
        // The method asks the content provider for the DATA column of this URI and returns the
        // first row's value.
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle, which is why it is not closed
        // here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // If there are no rows, moveToFirst returns false and getString below throws. The gallery
        // branch catches that.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // method for encode bitmap into Base64
    public String encodeBase64(Bitmap bm) {
        ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
        // PNG is lossless, and its quality argument of 100 is ignored, so the stored string keeps
        // every pixel of the bitmap.
        bm.compress(Bitmap.CompressFormat.PNG, 100, byte_arr);
        // Flag 0, Base64.DEFAULT, wraps the output with line breaks. decodeBase64 reads it back
        // with the same flag.
        return Base64.encodeToString(byte_arr.toByteArray(), 0);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first. No screen changes until it is closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            try {
                // The fields are checked in a fixed order, and the first one found set decides the
                // step. For example, after the drawer opens Challenges, Back shows the dashboard
                // and clears challengesFragment; the next Back finds dashboardFragment set and
                // asks to exit.
                if (AdConfig.challengesFragment != null){
                    mApp.setHomeFrag("");
                    titleText.setText("Dashboard");
                    AdConfig.dashboardFragment =  new InsurancePolicyFragment();
                    showFragment(AdConfig.dashboardFragment);
                    AdConfig.challengesFragment =  null;
                }else if (AdConfig.challengeSubFragment != null) {
                    // A set challengeSubFragment returns to a new task list. Clearing the field
                    // sends the next Back to the challengesFragment branch.
                    mApp.setHomeFrag("");
                    titleText.setText("Challange");
                    AdConfig.challengesFragment =  new TaskListFragment();
                    showFragment(AdConfig.challengesFragment);
                    AdConfig.challengeSubFragment =  null;
                }else if (AdConfig.paytmRequestFragment != null) {
                    mApp.setHomeFrag("");
                    titleText.setText("Dashboard");
                    AdConfig.dashboardFragment =  new InsurancePolicyFragment();
                    showFragment(AdConfig.dashboardFragment);
                    AdConfig.paytmRequestFragment =  null;
                }else if (AdConfig.paymentHistoryFragment != null) {
                    mApp.setHomeFrag("");
                    titleText.setText("Dashboard");
                    AdConfig.dashboardFragment =  new InsurancePolicyFragment();
                    showFragment(AdConfig.dashboardFragment);
                    AdConfig.paymentHistoryFragment =  null;
                }else if (AdConfig.dashboardFragment != null){
                    // Only the dashboard state asks for confirmation. Choosing No closes the
                    // dialog and stays on the dashboard.
                    new android.app.AlertDialog.Builder(HomeActivity.this)
                            .setMessage("Are you sure you want to exit?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // finishAffinity finishes this activity and every activity
                                    // below it in the task that shares its affinity.
                                    finishAffinity();
                                }

                            })
                            .setNegativeButton("No", null)
                            .show();
                }else {
                    // If no field is set, the dashboard is shown and stored, so the next Back
                    // reaches the exit prompt.
                    titleText.setText("Dashboard");
                    AdConfig.dashboardFragment =  new InsurancePolicyFragment();
                    showFragment(AdConfig.dashboardFragment);
                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
