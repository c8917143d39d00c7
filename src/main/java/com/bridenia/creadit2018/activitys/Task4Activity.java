/*
 * Shows two banner ads and a circular countdown, then reports to the server whether the user
 * watched to the end or pressed back early. onCreate loads the banners and starts the countdown
 * only when a network is connected. startTimer then advances the view each second until the view
 * reports no elapsed time, which triggers onCountdownFinished. That path and onBackPressed both
 * fill impressionFlag and wifiState and call sendImpressionData. Depending on the reply, the
 * activity navigates to InsuranceTypeActivity, shows a session-expired or finish dialog, or stays,
 * and the shared reportPending flag makes back presses wait for an outstanding report.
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

import hari.bounceview.BounceView;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Task4Activity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public TextView flipCounterView;
    BaseApiService apiService;
    CountDownTimer countDownTimer;
    /**
     * Tick interval and the unit of the view's end time, so an end time of 20 becomes a 20 × 1000
     * = 20000 ms timer with a tick every 1000 ms.
     */
    private static int countdownStepMs = 1000;
    public static int defaultCountdownSeconds = 35;
    private SharedPreferences preferences;
    /**
     * Only created and loaded when onCreate finds a network; otherwise both stay null and the ad
     * containers remain empty.
     */
    private AdView adViewTop, adViewBottom;
    // impressionFlag: "1" when the countdown completed, "0" when the user left early.
    // wifiState: "0" when Wi-Fi is enabled, "1" otherwise.
    String impressionFlag,wifiState;
    // True while a report waits for its reply, so back does not send another one.
    boolean reportPending;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    /**
     * Assigned in showCountdown, so it stays null if onCreate found no network; startCountdown,
     * the timer and onCountdownFinished all use this field.
     */
    private CircleCountDownView countDownView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; while registered, changing the "background"
        // preference repaints the layout through applyBackground.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        setContentView(R.layout.activity_task4);
        apiService = ApiClient.getApiService();

        // With no connection at creation, no ads load and no countdown starts, so countDownTimer
        // stays null for as long as this screen lives.
        if (CommonUtils.isNetworkConnected(Task4Activity.this))
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewTop = new AdView(this);
            adViewTop.setAdSize(AdSize.BANNER);
            adViewTop.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout rel_ad_top = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            rel_ad_top.addView(adViewTop);

            adViewBottom = new AdView(this);
            adViewBottom.setAdSize(AdSize.BANNER);
            adViewBottom.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout rel_ad_bottom = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            rel_ad_bottom.addView(adViewBottom);

            // One AdRequest serves both banners, loaded only after each banner is attached to its
            // container.
            adViewTop.loadAd(adRequest);
            adViewBottom.loadAd(adRequest);

            showCountdown();
        }

        flipCounterView = (TextView) findViewById(R.id.tvFlipCounter);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // A running countdown would restart itself and report a view from a screen that is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Matches the registration in onCreate, so preference changes no longer reach an activity
        // that is being destroyed.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyBackground(int which)
    {
        // A value of 0 gives plain black; any other value loads the drawable named "flip_b" plus
        // the number, so 2 gives flip_b2, tiled in both directions over glLayout.
        ViewGroup mainLayout = (ViewGroup) findViewById(R.id.glLayout);
        BitmapDrawable d;
        if (which == 0)
            mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
        else
        {
            d = new BitmapDrawable(
                    getResources(),
                    BitmapFactory.decodeResource(getResources(),
                            getResources().getIdentifier(
                                    "flip_b" + which, "drawable", getPackageName())));
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // setBackground is available only from Jelly Bean, so earlier releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                mainLayout.setBackgroundDrawable(d);
            else
                mainLayout.setBackground(d);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the "background" key is acted on; its value is read from the same preferences with
        // 0, plain black, as the default.
        if (key.equals("background"))
            applyBackground(preferences.getInt("background", 0));
    }

    public void showCountdown()
    {
        countDownView = (CircleCountDownView) findViewById(R.id.circle_count_down_view);
        // An empty stored impression time means 15 seconds; any other value must parse as an int,
        // or startCountdown throws NumberFormatException.
        if(mApp.getImpressionTime().equals(""))
        {
            startCountdown(countDownView, "15");

        }
        else
        {
            startCountdown(countDownView, mApp.getImpressionTime());
        }
    }

    public void startCountdown(final View adLayout, final String adTime)
    {
        // The view passed in is countDownView itself, so hiding it and then showing countDownView
        // leaves it visible.
        adLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setProgress(1);
        // With adTime "30" the end time and perf time become 30 and the init time 33, three more
        // than the end time.
        countDownView.setEndTime( Integer.parseInt(adTime));
        countDownView.setInitTime( Integer.parseInt(adTime) + 3);
        countDownView.setPerfTime(Integer.parseInt(adTime));

        // No listener is set on the view, so the end of the countdown is caught by the timer's own
        // check in onTick.
        countDownView.setListener(null);
        startTimer();

        // Hides the soft keyboard if a view has focus, so it does not cover the countdown.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startTimer()
    {
        AnimationBuilder.animate(countDownView).duration(300).delay(0).repeatCount(0).start();
        // The total length comes from the end time that startCountdown set just before, in steps
        // of countdownStepMs.
        countDownTimer = new CountDownTimer(countDownView.getEndTime() * countdownStepMs, countdownStepMs)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Every tick advances the view, and the first tick on which the view reports zero
                // elapsed time ends the countdown and sends the completed report.
                countDownView.updateProgress(countDownView);

                if (countDownView.getElapsedTime() == 0)
                    onCountdownFinished();
            }

            @Override
            public void onFinish()
            {
                // keeps ticking until the view reports no elapsed time left, back is pressed
                // or the screen is destroyed
                start();
            }
        }.start();
    }

    public void onCountdownFinished()
    {
        // sendImpressionData takes impressionFlag and wifiState from the fields, so both are set
        // before it is called.
        impressionFlag = "1";
        // The check is only whether Wi-Fi is enabled, not whether it is connected, using the
        // application context's service.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            wifiState = "0";
        else
            wifiState = "1";

        countDownView.clearAnimation();
        countDownView.setVisibility(View.GONE);
        // Cancelling stops further ticks, so this method and its report run once per countdown.
        countDownTimer.cancel();
        countDownView.setFirstTime(true);
        try
        {
            // Without a connection at this point nothing is sent, the no-network dialog says so and
            // the activity stays open.
            if (CommonUtils.isNetworkConnected(Task4Activity.this))
            {
                if (CommonUtils.isNetworkConnected(Task4Activity.this))
                {
                    try
                    {
                        sendImpressionData();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                    CommonUtils.showNoNetworkDialog(this);
            }
            else
                CommonUtils.showNoNetworkDialog(this);
        }
        catch (Exception e)
        {
            // Any exception from the checks or the send is logged and swallowed, and the activity
            // stays open.
            Log.w("msg", "Problem Occured 111!!");
        }
    }

    private void sendImpressionData()
    {
        // Set before enqueueing and cleared in both callbacks, so onBackPressed ignores presses
        // until the server replies or the call fails.
        reportPending = true;
        // The request runs asynchronously, and Retrofit on Android calls back on the main thread,
        // so the UI work below runs there.
        apiService.saveImpressionData(mApp.getUserId(),impressionFlag,wifiState,mApp.getTaskName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                reportPending = false;
                // Only HTTP success codes are parsed; any other code is logged and the screen
                // stays open with back enabled again.
                if (response.isSuccessful())
                {
                    try
                    {
                        JSONObject jsonObject= new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // The status field selects the branch: "success", "session_expired", or
                        // any other value, which goes to the finish dialog.
                        if (jsonObject.getString("status").equals("success"))
                        {
                            // getString throws JSONException when a key is missing, so a reply
                            // lacking one of these fields keeps what was already stored and skips
                            // the toast and navigation.
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");
                            AdConfig.WalletInfo.balance = jsonObject.getString("balance");
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            AdConfig.ImpressionInfo.totalImpression = jsonObject.getString("totalImpression");
                            AdConfig.ImpressionInfo.successImpression = jsonObject.getString("successImpression");
                            AdConfig.ImpressionInfo.failImpression = jsonObject.getString("failImpression");

                            Toast.makeText(Task4Activity.this, AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();
                            // CLEAR_TOP drops activities above an existing InsuranceTypeActivity,
                            // and finish closes this one, so back from there does not return here.
                            startActivity(new Intent(Task4Activity.this,InsuranceTypeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        }
                        else if(jsonObject.getString("status").equals("session_expired"))
                        {
                            String message = jsonObject.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(Task4Activity.this,message);
                            // Not cancelable, so back cannot dismiss the dialog; the user has to
                            // act on it.
                            sessionDialog.setCancelable(false);
                            BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        }
                        else
                        {
                            String message = jsonObject.getString("message");
                            CommonUtils.showFinishDialog(Task4Activity.this,message);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Clearing the flag lets a later back press send the report again.
                reportPending = false;
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    /**
     * Does not call super, so back alone never closes the activity. It closes after a "success"
     * reply, or at once when offline. While a report waits for its reply, back does nothing.
     */
    @Override
    public void onBackPressed()
    {
        if (reportPending)
            return;
        // Leaving early is reported with flag "0" however much of the countdown remains.
        impressionFlag = "0";
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            wifiState = "0";
        else
            wifiState = "1";

        try
        {
            if (CommonUtils.isNetworkConnected(Task4Activity.this))
            {
                try
                {
                    sendImpressionData();
                    // Cancelled after the send, so the countdown cannot also finish and queue a
                    // second report with flag "1".
                    countDownTimer.cancel();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // When offline, nothing is reported and the activity closes at once, unlike the
                // countdown path, which stays open.
                CommonUtils.showNoNetworkDialog(this);
                finish();
            }
        }
        catch(Exception ex)
        {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }
}
