/*
 * Runs a timed impression task whose length comes from the impression time already stored in mApp;
 * this screen makes no request of its own to fetch a task. With a network, onCreate loads two
 * banners and starts the countdown at once. Each tick updates the view, and at zero elapsed time
 * onTimerFinished reports status "1" through sendImpression. Back reports status "0" and leaves
 * the screen open, and reportPending keeps Back from sending another report while one waits. A
 * successful report updates the shared AdConfig and mApp values and opens InsuranceTypeActivity.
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

public class Task2Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned only in initCountDown, which runs only when onCreate finds a network.
     */
    private CircleCountDownView countDownView;
    public TextView flipCounterView;
    BaseApiService api;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    private AdView topAdView,bottomAdView;
    /**
     * Values sent with each report: impressionStatus is "1" after the countdown ends and "0" on
     * Back, and wifiStatus is "0" when Wi-Fi is enabled and "1" when it is not.
     */
    String wifiStatus, impressionStatus;
    // True while a report waits for its reply, so Back does not send another one.
    boolean reportPending;
    private SharedPreferences preferences;




    //Milliseconds

    private static int tickInterval = 1000;
    public static int defaultCountdownSeconds = 35;


    /**
     * Created by startTimer; it is null when onCreate found no network, which is why onDestroy
     * checks it.
     */
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the listener repaints glLayout when
        // "background" changes.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.activity_task2);

        api = ApiClient.getApiService();


        // Add Banner

        if (CommonUtils.isNetworkConnected(this)) {



            // Without a network at start, no banner is added and no countdown runs, so the screen
            // only waits for Back.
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

            // Starts straight away from the stored impression time, so the countdown begins
            // alongside the banner loads.
            initCountDown();
        }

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
        // A running countdown would restart itself and report the impression from a screen that
        // is gone.
        if (countDownTimer != null) countDownTimer.cancel();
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
        // Example: index 2 looks up the drawable "flip_b2" and tiles it over glLayout in both
        // directions; index 0 paints it black.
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
        // Only the "background" key triggers a repaint; other preference changes are ignored.
        if (key.equals("background")) {
            setBackgroundImage(preferences.getInt("background", 0));
        }
    }



    /*
   * Start Count Down
   * */
    public void initCountDown() {
        // When the stored impression time is empty, the countdown falls back to 15 seconds.
        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);
        if(mApp.getImpressionTime().equals("")){
            startCountDown(countDownView, "15");
        }else{
            startCountDown(countDownView, mApp.getImpressionTime());
        }


    }

    /**
     * time must parse as an int, or NumberFormatException is thrown. Example with "15": end time
     * 15, init time 18 and perf time 15, giving startTimer a 15 000 ms timer with 1000 ms ticks.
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

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // hide
        }

    }

    public void startTimer() {
        AnimationBuilder.animate(countDownView).duration(300).delay(0).repeatCount(0).start();
        // The timer only paces the ticks; the view's elapsed time decides when onTimerFinished
        // runs.
        countDownTimer = new CountDownTimer(countDownView.getEndTime() * tickInterval, tickInterval) {

            @Override
            public void onTick(long millisUntilFinished) {

                countDownView.updateProgress(countDownView);
                if (countDownView.getElapsedTime() == 0) {
                    onTimerFinished();
                }

            }

            @Override
            public void onFinish() {
                // Restarting keeps the ticks coming until the view reaches 0. onTimerFinished, Back
                // and onDestroy cancel the timer.
                start();
            }
        };
        countDownTimer.start();


    }


    /**
     * Called when the countdown has elapsed; reports the impression as completed.
     */
    public void onTimerFinished() {

        // Status "1" marks a fully viewed impression; Back sends "0" instead.
        impressionStatus = "1";

        // Checks whether the Wi-Fi radio is enabled, not the kind of connection in use: enabled
        // gives "0", disabled gives "1".
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {

            wifiStatus = "0";

        } else {
            wifiStatus = "1";
        }


        // Stopping the timer before sending keeps any later tick from reporting a second time.
        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        countDownTimer.cancel();
        countDownView.setFirstTime(true);

        try {

            if (CommonUtils.isNetworkConnected(this)) {

                if (CommonUtils.isNetworkConnected(this)) {
                    try {
                        sendImpression();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                } else {
                    CommonUtils.showNoNetworkDialog(Task2Activity.this);
                }


            } else {
                CommonUtils.showNoNetworkDialog(Task2Activity.this);
            }
        } catch (Exception e) {
            Log.w("msg", "Problem Occured 111!!");
        }


    }

    // Send Impression Result
    private void sendImpression() {


        // Set before the request is enqueued; both onResponse and onFailure clear it, so after any
        // reply or failure Back can send again.
        reportPending = true;
        api.saveImpressionData(mApp.getUserId(), impressionStatus, wifiStatus, mApp.getTaskName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                reportPending = false;
                // A non-2xx reply is only logged; reportPending is already false and the screen
                // stays open.
                if (response.isSuccessful()) {

                    JSONObject jsonObject;

                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // On "success" the reply must hold message, balance, totalImpression,
                        // successImpression and failImpression; a missing key throws JSONException
                        // and skips the navigation below.
                        if (jsonObject.getString("status").equals("success")) {

                            // message
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");

                            // Store balance
                            AdConfig.WalletInfo.balance = jsonObject.getString("balance");
                            // The balance is written to both AdConfig.WalletInfo and mApp for
                            // other screens to read.
                            mApp.setBalance(AdConfig.WalletInfo.balance);


                            // total impression

                            AdConfig.ImpressionInfo.totalImpression = jsonObject.getString("totalImpression");

                            AdConfig.ImpressionInfo.successImpression = jsonObject.getString("successImpression");

                            // fail impression
                            AdConfig.ImpressionInfo.failImpression = jsonObject.getString("failImpression");


                                Toast.makeText(Task2Activity.this, AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();


                            // The next screen launches before finish() runs, so this one closes
                            // only after InsuranceTypeActivity has been started.
                            Intent startNewActivity = new Intent(Task2Activity.this, InsuranceTypeActivity.class);
                            startNewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(startNewActivity);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();


                        } else {
                            // A session_expired reply opens a dialog that cannot be cancelled;
                            // this screen stays beneath it.
                            if (jsonObject.getString("status").equals("session_expired")) {
                                String session_message = jsonObject.getString("message");
                                sessionDialog = new CommonUtils.SessionExpiredDialog(Task2Activity.this, session_message);
                                sessionDialog.setCancelable(false);
                                hari.bounceview.BounceView.addAnimTo(sessionDialog);

                                sessionDialog.show();
                            } else {

                                String msg = jsonObject.getString("message");
                                // Other statuses pass the server's message to
                                // CommonUtils.showFinishDialog; a missing message throws
                                // JSONException, which is caught below, and no dialog appears.
                                CommonUtils.showFinishDialog(Task2Activity.this, msg);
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
                reportPending = false;
                // The failure is only logged; reportPending is cleared so a later Back can send
                // again.
                Log.e("msg", "onFailure: ERROR > " + throwable.toString());
            }

        });
    }


    @Override
    public void onBackPressed() {

        // Back sends the impression with status "0". This screen stays open until the reply
        // decides where to go; while a report waits for its reply, Back does nothing.
        if (reportPending) return;
        // Status "0" marks an impression left before the countdown ended.
        impressionStatus = "0";

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            wifiStatus = "0";
        } else {

            wifiStatus = "1";
        }


        try {

            if (CommonUtils.isNetworkConnected(this)) {
                try {
                    // Both calls run on the main thread, so no tick can fall between them, and
                    // after cancel the countdown can no longer send a "1" report after this "0"
                    // one.
                    sendImpression();
                    countDownTimer.cancel();
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

            } else {

                // Without a network nothing is sent; the dialog is shown and the screen closes.
                CommonUtils.showNoNetworkDialog(Task2Activity.this);
                finish();

            }


        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }

}
