/*
 * Runs a timed ad-viewing screen. When onCreate finds a network, it attaches two banner AdViews
 * and starts a circular countdown whose length comes from mApp's impression time. Each
 * CountDownTimer tick advances the CircleCountDownView until the view reports no time left. Then
 * onCountdownEnd, or a Back press, fills the shared impressionStatus and wifiState fields and
 * calls sendImpressionData. The server's reply decides what happens next: it opens
 * InsuranceTypeActivity, shows a session-expired dialog or shows a finish dialog. Separately, the
 * activity listens to the default SharedPreferences and redraws its background whenever the
 * "background" key changes.
 */
package com.bridenia.creadit2018.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;
import com.bridenia.creadit2018.widget.AnimationBuilder;
import com.bridenia.creadit2018.widget.CircleCountDownView;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Screen that shows two banner ads and a circular countdown. When the countdown runs out it
 * reports a completed view with impression status "1". A back press reports an early exit with
 * impression status "0".
 */
public class Task5Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Stays null until startTimer runs, and startTimer runs only when onCreate found a network;
     * onDestroy checks for null for this reason.
     */
    CountDownTimer countDownTimer;
    public static int defaultSeconds = 35;
    /**
     * Used both as the tick interval and as the factor that turns endTime seconds into the timer's
     * total milliseconds.
     */
    private static int tickMillis = 1000;
    BaseApiService apiService;
    String impressionStatus;
    String wifiState;
    // True while a report waits for its reply, so Back does not send another one.
    boolean reportPending;
    public TextView flipCounterView;
    /**
     * Held so that onDestroy can unregister the same listener that onCreate registered.
     */
    private SharedPreferences preferences;
    private CircleCountDownView countDownView;
    private AdView topAdView;
    private AdView bottomAdView;

    /**
     * Created only when the server answers "session_expired"; it is made non-cancelable before it
     * is shown.
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means background changes made while this screen is open are applied at
        // once; the matching unregister is in onDestroy.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.activity_task5);
        apiService = ApiClient.getApiService();
        // Offline, no banners are added and no countdown starts, so countDownTimer stays null and
        // only a Back press can lead to a report.
        if (CommonUtils.isNetworkConnected(Task5Activity.this)) {
            // One AdRequest is built and shared by both banners, which use the same banner unit
            // id.
            AdRequest adRequest = new AdRequest.Builder().build();

            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adTopView = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            adTopView.addView(topAdView);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adBottomView = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            adBottomView.addView(bottomAdView);

            topAdView.loadAd(adRequest);
            bottomAdView.loadAd(adRequest);

            initCountDown();
        }
        // This lookup runs whether or not a network was found, unlike the ad and countdown setup
        // above.
        flipCounterView = (TextView) findViewById(R.id.tvFlipCounter);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A running countdown would restart itself and report a view from a screen that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Without this, the preferences object would keep a reference to the destroyed activity
        // and keep calling its listener.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyBackground(int index) {
        ViewGroup backgroundLayout = (ViewGroup) findViewById(R.id.glLayout);
        if (index == 0) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("flip_b" + index, "drawable", getPackageName())));
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // setBackground exists only from Jelly Bean on, so older releases fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                backgroundLayout.setBackgroundDrawable(drawable);
            } else {
                backgroundLayout.setBackground(drawable);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "background" key is acted on. If that key is removed, the default 0 turns the
        // background black.
        if (key.equals("background")) {
            applyBackground(preferences.getInt("background", 0));
        }
    }

    /**
     * When mApp's impression time is the empty string, the countdown falls back to "15" seconds;
     * any other value is passed on unchanged.
     */
    public void initCountDown() {

        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);
        if (mApp.getImpressionTime().equals("")) {
            showCountDown(countDownView, "15");
        }else {
            showCountDown(countDownView, mApp.getImpressionTime());
        }
    }

    /**
     * initCountDown passes the count-down view itself as root, so it ends up visible. time
     * must parse as an int, or NumberFormatException is thrown. With "15" the end time is 15, the
     * init time is 18 and the perf time is 15.
     */
    public void showCountDown(View root, String time) {
        root.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        // Resets the view's progress to 1 before the new end, init and perf times are set.
        countDownView.setProgress(1);
        countDownView.setEndTime(Integer.parseInt(time));
        countDownView.setInitTime(Integer.parseInt(time) + 3);
        countDownView.setPerfTime(Integer.parseInt(time));
        // No listener is attached to the view; the CountDownTimer's onTick drives progress
        // instead.
        countDownView.setListener(null);
        startTimer();
        // After the timer starts, hides the soft keyboard if any view holds focus, using that
        // view's window token.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public void startTimer() {
        // Plays a single 300 ms animation on the countdown view with no delay or repeat;
        // onCountdownEnd clears it.
        AnimationBuilder.animate(countDownView)
                .duration(300)
                .delay(0)
                .repeatCount(0)
                .start();

        // Runs for endTime seconds with one tick per second, e.g. 15 gives 15000 ms and about 15
        // ticks. onFinish restarts the same timer, so ticking continues until onCountdownEnd,
        // onBackPressed or onDestroy cancels it.
        countDownTimer = new CountDownTimer(countDownView.getEndTime() * tickMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The view updates its own progress on every tick, and the end check below reads
                // the elapsed time the view now reports.
                countDownView.updateProgress(countDownView);
                // Reaching zero here, not onFinish, is what ends the task. onCountdownEnd cancels
                // the timer, so no further ticks arrive.
                if (countDownView.getElapsedTime() == 0)
                    onCountdownEnd();
            }

            @Override
            public void onFinish() {
                start();
            }
        };
        countDownTimer.start();
    }

    /**
     * wifiState "0" means Wi-Fi is on and "1" means off. Both impressionStatus and wifiState must
     * be set before sendImpressionData reads them.
     */
    public void onCountdownEnd() {
        impressionStatus = "1";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Only checks whether the Wi-Fi radio is switched on, not whether it is connected; network
        // availability is checked separately below.
        if (wifiManager.isWifiEnabled()) {

            wifiState = "0";//WiFi ON

        } else {

            wifiState = "1";//WiFi OFF

        }
        // The view is hidden and its animation cleared before reporting, so the finished countdown
        // no longer shows while the reply is awaited.
        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        // Cancelling here stops the timer from running out, restarting through onFinish and
        // ticking again.
        countDownTimer.cancel();
        // Sets the view's first-time flag back to true after the run ends.
        countDownView.setFirstTime(true);
        try {
            // Offline, no report is sent and the no-network dialog appears, leaving the screen
            // open with the countdown hidden.
            if (CommonUtils.isNetworkConnected(Task5Activity.this) == true) {
                if (CommonUtils.isNetworkConnected(Task5Activity.this) == true) {

                    try {
                        sendImpressionData();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    CommonUtils.showNoNetworkDialog(Task5Activity.this);
                }
            } else {
                CommonUtils.showNoNetworkDialog(Task5Activity.this);
            }
        } catch (Exception e) {
            // Any exception from the network check or the dialog is reduced to this fixed warning.
            Log.w("msg", "Problem Occured 111!!");
        }
    }

    private void sendImpressionData() {
        // Sends the user id, the impression status, the Wi-Fi state and the task name.
        reportPending = true;
        // The call is queued asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread.
        apiService.saveImpressionData(mApp.getUserId(), impressionStatus, wifiState, mApp.getTaskName()).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared first on every reply, so Back works again even when the body fails to
                // parse or the status is not "success".
                reportPending = false;
                // A non-2xx reply is only logged, and the user stays on this screen.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // The "status" string picks one of three outcomes: "success",
                        // "session_expired", or anything else, which shows the server's message.
                        if (jsonObject.getString("status").equals("success")) {
                            // On success, the message and counts are copied into static AdConfig
                            // fields and the balance is also stored in mApp.
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");
                            AdConfig.WalletInfo.balance = jsonObject.getString("balance");
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            AdConfig.ImpressionInfo.totalVideo = jsonObject.getString("totalImpression");
                            AdConfig.ImpressionInfo.successVideo = jsonObject.getString("successImpression");
                            AdConfig.ImpressionInfo.failVideo = jsonObject.getString("failImpression");
                            Toast.makeText(Task5Activity.this, AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();
                            // NEW_TASK together with CLEAR_TOP starts InsuranceTypeActivity; the
                            // slide animation and finish then close this screen.
                            startActivity(new Intent(Task5Activity.this, InsuranceTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            // The dialog is built with the server's message and is made
                            // non-cancelable, so Back cannot dismiss it.
                            sessionDialog = new CommonUtils.SessionExpiredDialog(Task5Activity.this, message);
                            sessionDialog.setCancelable(false);
                            // Adds the BounceView animation to the dialog before it is shown.
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = jsonObject.getString("message");
                            // Any other status shows the server's message through the finish
                            // dialog helper.
                            CommonUtils.showFinishDialog(Task5Activity.this, message);
                        }
                    } catch (JSONException e) {
                        // A missing key or malformed JSON is only printed; no dialog appears and
                        // the screen stays as it is.
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // Logs a failed HTTP status; reportPending was already cleared above.
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Clearing the flag on failure lets a later Back press send the report again.
                reportPending = false;
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    /**
     * super is not called. Online, the activity closes only when the server answers "success".
     * Offline, it shows the dialog and finishes. Online, the countdown is cancelled once the report
     * is sent. While a report waits for its reply, Back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (reportPending) {
            return;
        }
        // Marks the report as an early exit before the Wi-Fi state is read below.
        impressionStatus = "0";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {

            wifiState="0";//WiFi ON

        } else {

            wifiState = "1";//WiFi OFF

        }
        try {
            if (CommonUtils.isNetworkConnected(Task5Activity.this) == true) {

                try {
                    sendImpressionData();
                    // Cancelling right after queueing stops later ticks from reaching
                    // onCountdownEnd, which would otherwise send a second report with status "1"
                    // while this one waits.
                    countDownTimer.cancel();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                CommonUtils.showNoNetworkDialog(Task5Activity.this);
                finish();
            }
        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }

}
