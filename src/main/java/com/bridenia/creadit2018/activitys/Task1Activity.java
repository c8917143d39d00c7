/*
 * Runs one timed impression task: with a network, it asks the server for the task, shows banner
 * and interstitial ads, and starts a circular countdown once the reply gives an impression time.
 * loadTask's reply leads to initCountDown, then startCountDown, then startTimer. Each tick updates
 * the view, and when the view's elapsed time reaches zero, onTimerFinished records status "1" and
 * the Wi-Fi state, and sendImpression reports them. A successful report refreshes the shared
 * AdConfig and mApp values and moves on to TaskListPolicyActivity; Back instead stops the
 * countdown and closes the screen. A change to the "background" preference repaints the layout.
 */
package com.bridenia.creadit2018.activitys;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Task1Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Found in initCountDown, so it stays null until a successful task reply arrives;
     * onBackPressed checks for that before touching it.
     */
    private CircleCountDownView countDownView;
    public TextView flipCounterView;
    BaseApiService api;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    private AdView topAdView,bottomAdView;
    /**
     * Values sent with the report: impressionStatus is "1" after a finished countdown, and
     * wifiStatus is "0" when Wi-Fi is enabled and "1" when it is not.
     */
    String wifiStatus, impressionStatus;
    private SharedPreferences preferences;
    private TextView tvQuestion, tvAnsewer,taskMessageView;

    //Milliseconds

    private static int tickInterval = 1000;
    public static int defaultCountdownSeconds = 35;


    /**
     * Created by startTimer; stays null when no task reply has started a countdown, which is why
     * onDestroy checks it.
     */
    CountDownTimer countDownTimer;
    /**
     * Set only in loadTask, which runs only when onCreate finds a network, so onDestroy checks it
     * for null before cancelling.
     */
    Call<ResponseBody> taskCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is registered before the layout exists; onSharedPreferenceChanged looks up
        // glLayout only when a key changes, and onDestroy unregisters it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.activity_task1);

        // One API client serves both the task request in loadTask and the report in
        // sendImpression.
        api = ApiClient.getApiService();


        // Add Banner

        if (CommonUtils.isNetworkConnected(this)) {

            // This only enqueues the request. Retrofit delivers the reply on the main thread after
            // onCreate returns, so taskMessageView, assigned below, is already set when the
            // callback uses it.
            loadTask();
            // The interstitial is requested now and shows itself as soon as it loads, on top of
            // the task screen.
            showAds();

            // One request object serves both banners, and both use the same banner unit id;
            // loading starts only after each view is in its container.
            AdRequest bannerRequest = new AdRequest.Builder()
                    .build();
            topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout topAdContainer = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            topAdContainer.addView(topAdView);

            bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            final RelativeLayout bottomAdContainer = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            bottomAdContainer.addView(bottomAdView);

            topAdView.loadAd(bannerRequest);
            bottomAdView.loadAd(bannerRequest);
        }
        taskMessageView = (TextView) findViewById(R.id.tvGetTastMsg);
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        // The question and answer texts come from values held in mApp, not from the task reply.
        tvQuestion.setText(mApp.getReadQue());
        tvAnsewer = (TextView) findViewById(R.id.tvAnsewer);
        tvAnsewer.setText(mApp.getReadAns() + "\n");
        flipCounterView = (TextView) findViewById(R.id.tvFlipCounter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

    }

    // Show Interstial Ads
    private void showAds() {


        // Any exception while setting up the interstitial is printed and ignored, so the task
        // screen still opens without it.
        try {
            // Create the InterstitialAd and set it up.
            final AdRequest interstitialRequest = new AdRequest.Builder()
                    .build();
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // The ad is shown the moment it finishes loading; nothing else in this screen
                    // calls show.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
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
                public void onAdFailedToLoad(int iError) {
                    super.onAdFailedToLoad(iError);
                }

                @Override
                public void onAdLeftApplication() {

                    super.onAdLeftApplication();
                }
            });
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
            // With an empty unit id no request is made, so the listener never fires and no
            // interstitial appears.
            if (!interstitialAd.getAdUnitId().equals("")) {

                interstitialAd.loadAd(interstitialRequest);

            }
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }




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
        // A task reply still to come would start a countdown here, and a running one would
        // restart itself and report the impression from a screen that is gone.
        if (taskCall != null) taskCall.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        // The banners exist only if the screen opened with a network.
        if (topAdView != null) {
            topAdView.destroy();
            bottomAdView.destroy();
        }
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Shows one of the flip background images based on the resource ID of {index}.
     *
     * @param index - Index position of a flip background image (0 - black background).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroundImage(int index) {
        // Example: index 3 looks up the drawable named "flip_b3", decodes it to a bitmap and tiles
        // it in both directions over glLayout; index 0 paints the layout black instead.
        ViewGroup layout = (ViewGroup) findViewById(R.id.glLayout);

        if (index == 0) {
            layout.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("flip_b" + index, "drawable", getPackageName())));
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // setBackground exists only from API 16 (JELLY_BEAN); older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                layout.setBackgroundDrawable(bg);
            } else {
                layout.setBackground(bg);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "background" key repaints. The index is read from the preferences field, which
        // holds the same default preferences that sent the change.
        if (key.equals("background")) {
            setBackgroundImage(preferences.getInt("background", 0));
        }
    }


  /*
   * Start Count Down
   * */

    public void initCountDown() {
        // Called only from a successful task reply. When the stored impression time is empty, the
        // countdown falls back to 8 seconds.
        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);
        if(mApp.getImpressionTime().equals("")){
            startCountDown(countDownView, "8");
        }else{
            startCountDown(countDownView, mApp.getImpressionTime());
        }


    }

    /**
     * time must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
     * Example with "20": end time 20, init time 23 and perf time 20, so startTimer builds a 20 000
     * ms timer ticking every 1000 ms. Here v is the countdown view itself, so hiding it is undone
     * on the next line.
     */
    public void startCountDown(View v, String time) {
        v.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setProgress(1);
        countDownView.setEndTime(Integer.parseInt(time));
        countDownView.setInitTime(Integer.parseInt(time) + 3);
        countDownView.setPerfTime(Integer.parseInt(time));
        countDownView.setListener(null);
        startTimer();

        // Hides the soft keyboard if any view holds focus, so the keyboard does not cover the
        // countdown.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide
        }

    }

    public void startTimer() {
        // Plays a 300 ms entry animation on the countdown view, with no delay and no repeat.
        AnimationBuilder.animate(countDownView).duration(300).delay(0).repeatCount(0).start();
        // The duration is the view's end time in seconds times tickInterval. Each tick asks the
        // view to advance and then reads its elapsed time, so the view, not millisUntilFinished,
        // decides when the task is done.
        countDownTimer = new CountDownTimer(countDownView.getEndTime() * tickInterval, tickInterval) {

            @Override
            public void onTick(long millisUntilFinished) {

                countDownView.updateProgress(countDownView);
                if (countDownView.getElapsedTime() == 0) {
                    // onTimerFinished cancels this timer, so a countdown leads to at most one
                    // report from here.
                    onTimerFinished();
                }

            }

            @Override
            public void onFinish() {
                // Restarting keeps the ticks coming if the view has not reached 0 when the timer
                // runs out. onTimerFinished, Back and onDestroy cancel it.
                start();
            }
        };
        countDownTimer.start();


    }


    /**
     * Called when the countdown has elapsed; reports the impression as completed.
     */
    public void onTimerFinished() {

        // Status "1" marks a fully viewed impression.
        impressionStatus = "1";

        // This checks whether the Wi-Fi radio is enabled, not whether the current connection uses
        // Wi-Fi: enabled gives "0", disabled gives "1".
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {

            wifiStatus = "0";

        } else {
            wifiStatus = "1";
        }


        // The view is hidden and the timer stopped before the report, so no further tick can
        // trigger a second one; onBackPressed resets the view's first-time flag the same way.
        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        countDownTimer.cancel();
        countDownView.setFirstTime(true);

        try {

            // Without a network the impression is not sent and the no-network dialog says so.
            if (CommonUtils.isNetworkConnected(this)) {

                if (CommonUtils.isNetworkConnected(this)) {
                    try {
                        sendImpression();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                } else {
                    CommonUtils.showNoNetworkDialog(Task1Activity.this);
                }


            } else {
                CommonUtils.showNoNetworkDialog(Task1Activity.this);
            }
        } catch (Exception e) {
            // Exceptions from the network check or the dialog are only logged; the screen stays
            // open with the countdown hidden.
            Log.w("msg", "Problem Occured 111!!");
        }


    }

    // Send Impression Result
    private void sendImpression() {


        // The form values are the user id, the two statuses and the task name from mApp;
        // impressionStatus and wifiStatus must be set before this call.
        api.saveImpressionData(mApp.getUserId(), impressionStatus, wifiStatus, mApp.getTaskName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A non-2xx HTTP reply is only logged; the screen stays open with the countdown
                // already hidden.
                if (response.isSuccessful()) {

                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // On "success" the reply must hold message, balance, totalImpression,
                        // successImpression and failImpression. If any key is missing, getString
                        // throws JSONException and the rest of this branch is skipped.
                        if (jsonObject.getString("status").equals("success")) {

                            // message
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");

                            // Store balance
                            AdConfig.WalletInfo.balance = jsonObject.getString("balance");
                            // The balance goes both to the static AdConfig.WalletInfo and to mApp,
                            // where other screens can read it.
                            mApp.setBalance(AdConfig.WalletInfo.balance);


                            // total impression

                            AdConfig.ImpressionInfo.totalImpression = jsonObject.getString("totalImpression");

                            AdConfig.ImpressionInfo.successImpression = jsonObject.getString("successImpression");

                            // fail impression
                            AdConfig.ImpressionInfo.failImpression = jsonObject.getString("failImpression");


                            try {

                                // Stores 2 as mApp's current position, the same value
                                // onBackPressed stores when the task is abandoned.
                                mApp.setCurrentPositon(2);

                                Toast.makeText(Task1Activity.this, AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();

                                // finish() only marks this activity to close, so the launch below
                                // still runs from it. CLEAR_TOP reuses a TaskListPolicyActivity
                                // already in the task and closes anything above it.
                                finish();

                                Intent startNewActivity = new Intent(Task1Activity.this, TaskListPolicyActivity.class);
                                startNewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(startNewActivity);

                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);


                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }


                        } else {
                            // A session_expired reply opens a dialog that Back and outside taps
                            // cannot dismiss; this screen stays beneath it.
                            if (jsonObject.getString("status").equals("session_expired")) {
                                String session_message = jsonObject.getString("message");
                                sessionDialog = new CommonUtils.SessionExpiredDialog(Task1Activity.this, session_message);
                                sessionDialog.setCancelable(false);
                                hari.bounceview.BounceView.addAnimTo(sessionDialog);

                                sessionDialog.show();
                            } else {
                                try {
                                    // msg stays null if the reply has no message, and the alert
                                    // then shows a title with no text.
                                    String msg = null;
                                    try {
                                        msg = jsonObject.getString("message");
                                    } catch (JSONException e) {
                                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                    }

                                    new AlertDialog.Builder(Task1Activity.this)
                                            .setIcon(R.drawable.ic_alert)
                                            .setTitle("Alert Me")
                                            .setCancelable(false)
                                            .setMessage(msg)
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {

                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            // OK closes the task screen without opening another
                                                            // one.
                                                            Task1Activity.this.finish();
                                                        }

                                                    }).show();

                                } catch (Exception e) {
                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                } else {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A network failure is only logged; there is no retry and no message to the user.
                Log.e("msg", "onFailure: ERROR > " + throwable.toString());
            }

        });
    }


    @Override
    public void onBackPressed() {

        impressionStatus = "0";

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiStatus = "0";
        } else {

            wifiStatus = "1";
        }


        try {

            // Without a network, the no-network dialog is shown and the screen closes at once.
            if (CommonUtils.isNetworkConnected(this)) {

                try {


                    // A refused task ("not available") never started its countdown.
                    if (countDownView != null) {
                        countDownView.clearAnimation();
                        countDownView.setVisibility(View.GONE);
                        countDownTimer.cancel();
                        countDownView.setFirstTime(true);
                    }

                    // Unlike onTimerFinished, Back sends no report here; it records position 2,
                    // shows a toast and closes the screen.
                    mApp.setCurrentPositon(2);
                    Toast.makeText(this, "Impression task has not been view completely!!!", Toast.LENGTH_SHORT).show();
                    finish();
                    // Requests a fresh interstitial, which shows itself once it loads.
                    showAds();

                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }


            } else {

                CommonUtils.showNoNetworkDialog(Task1Activity.this);
                finish();

            }


        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }


    // Get Task
    private void loadTask() {

        // Kept in taskCall so onDestroy can cancel the request if the screen closes first.
        taskCall = api.getTask(mApp.getUserId(), mApp.getTaskName());
        taskCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {


                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // On "success", impression_time is stored in mApp, where initCountDown
                        // reads it. A missing key throws JSONException, and then no countdown
                        // starts.
                        if (jsonObject.getString("status").equals("success")) {

                            // Store Impression Time
                            AdConfig.ImpressionInfo.impressionTime = jsonObject.getString("impression_time");
                            mApp.setImpressionTime(AdConfig.ImpressionInfo.impressionTime);

                            // message
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");

                            // org.json's getString turns a JSON null into the text "null", so that
                            // case shows an empty message.
                            if(AdConfig.ImpressionInfo.message.equals("null")){
                                taskMessageView.setText("");
                            }else{
                                taskMessageView.setText(AdConfig.ImpressionInfo.message);
                            }


                            // Only a successful task reply starts the countdown; every other
                            // outcome leaves countDownView null, which onBackPressed allows for.
                            initCountDown();



                        } else {
                            if (jsonObject.getString("status").equals("session_expired")) {
                                String session_message = jsonObject.getString("message");
                                sessionDialog = new CommonUtils.SessionExpiredDialog(Task1Activity.this, session_message);
                                sessionDialog.setCancelable(false);
                                hari.bounceview.BounceView.addAnimTo(sessionDialog);

                                sessionDialog.show();
                            } else {


                                // A missing message here throws JSONException, which is caught
                                // below, and no dialog appears.
                                String msg = jsonObject.getString("message");
                                CommonUtils.showAlertDialog(Task1Activity.this, msg);
                            }
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                } else {
                    // After an HTTP failure no countdown starts, so the screen waits for Back.
                    Log.w("msg", "getTask Resp FAIL ");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("msg", "onFailure: ERROR > " + throwable.toString());
            }

        });

    }




}
