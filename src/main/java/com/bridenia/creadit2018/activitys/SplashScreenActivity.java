/*
 * Runs the launch screen: a logo spins, and when a network is present the code either sends a
 * logged-in user's menu request or waits 3 seconds and opens LoginActivity. A successful menu
 * reply fills process-wide state in mApp and AdConfig before any later screen reads it: balance,
 * ad unit ids, social links, the static message, join-app details and Facebook ad ids. The reply's
 * status then picks the next step. Matching version codes open HomeActivity after 3 seconds. A
 * different version code or an update status shows an update dialog, and session_expired shows a
 * non-cancelable dialog. Each path that moves forward finishes this activity.
 */
package com.bridenia.creadit2018.activitys;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import hari.bounceview.BounceView;

/**
 * Splash screen. A logged-in user's menu request stores ad unit ids, social links and join-app
 * details, then leads to home, an update prompt or a session-expired dialog. A user who is not
 * logged in goes to LoginActivity after 3 seconds.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Created in onCreate before checkConnectionAndProceed runs, so fetchMenu always has a client
     * to use.
     */
    BaseApiService apiService;
    /**
     * Kept as fields so the anonymous callback can assign them; they hold the arrays from the last
     * menu reply.
     */
    private JSONArray bannerArray, interstitialArray, videoArray;
    private CommonUtils.SessionExpiredDialog sessionExpiredDialog;
    /**
     * Rebuilt empty on each onCreate; each list collects one reply array's entries in shuffled
     * order, while AdConfig takes its ids straight from the JSON arrays.
     */
    ArrayList<String> bannerList, interstitialList, videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Resets two values kept in mApp, to empty and 0, on each launch before any later screen
        // reads them.
        mApp.setHomeFrag("");

        bannerList = new ArrayList<>();
        interstitialList = new ArrayList<>();
        videoList = new ArrayList<>();
        mApp.setCurrentPositon(0);

        // One full turn about the view's centre every 5 seconds, repeated without end, so the logo
        // keeps spinning for as long as the request takes.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        findViewById(R.id.ivRotate).startAnimation(rotateAnimation);

        apiService = ApiClient.getApiService();

        checkConnectionAndProceed();
    }

    /**
     * When offline only a dialog is shown and nothing here retries, so no request is sent until
     * this method is called again.
     */
    public void checkConnectionAndProceed() {
        if (CommonUtils.isNetworkConnected(SplashScreenActivity.this)) {
            fetchMenu();
        } else {
            CommonUtils.showNoNetworkDialog(SplashScreenActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate; it only shows
        // the dialog and never calls fetchMenu.
        if (!CommonUtils.isNetworkConnected(SplashScreenActivity.this)) {
            CommonUtils.showNoNetworkDialog(SplashScreenActivity.this);
        }
    }

    private void fetchMenu() {
        if (mApp.isLoggedIn()) {
            // Sends the user id and this build's version code, so the server can answer with
            // update or session_expired instead of success.
            apiService.menuRequest(mApp.getUserId(), CommonUtils.getVersionCode(getApplicationContext())).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        JSONObject json;
                        try {
                            // Every key below is read with a get method, which throws
                            // JSONException when the key is missing; one absent field therefore
                            // stops all later steps and no screen opens.
                            json = new JSONObject(response.body().string());
                            System.out.println(response.body().string());
                            if (json.getString("status").equals("success")) {
                                json.getString("message");
                                mApp.setBalance(json.getString("balance"));
                                bannerArray = json.getJSONArray("banner");

                                // Each pass overwrites the id, so after the loop bannerId holds
                                // the trimmed last array entry: with three entries it is the
                                // third. An empty array leaves the previous id in place.
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    Log.w("ads", "Banner AdsList" + i + " :- " + bannerArray.getString(i));
                                    bannerList.add(bannerArray.getString(i));
                                    Collections.shuffle(bannerList);
                                    AdConfig.AdUnitIds.bannerId = bannerArray.getString(i).trim();
                                }

                                interstitialArray = json.getJSONArray("full");
                                // Same pattern as the banners: interstitialId ends as the trimmed
                                // last entry of full.
                                for (int i = 0; i < interstitialArray.length(); i++) {
                                    Log.w("ads", "Interstitial AdsList " + i + " :- " + interstitialArray.getString(i));
                                    interstitialList.add(interstitialArray.getString(i));
                                    Collections.shuffle(interstitialList);
                                    AdConfig.AdUnitIds.interstitialId = interstitialArray.getString(i).trim();
                                }

                                videoArray = json.getJSONArray("video");
                                // Same pattern again: rewardedVideo ends as the trimmed last entry
                                // of video.
                                for (int i = 0; i < videoArray.length(); i++) {
                                    Log.w("ads", "rewarded_video AdsList " + i + " :- " + videoArray.getString(i));
                                    videoList.add(videoArray.getString(i));
                                    Collections.shuffle(videoList);
                                    AdConfig.AdUnitIds.rewardedVideo = videoArray.getString(i).trim();
                                }

                                AdConfig.facebookUrl = json.getString("facebook");
                                AdConfig.youtubeUrl = json.getString("youtube");
                                AdConfig.staticMessage = json.getString("static_message");
                                mApp.setStaticMessage(json.getString("static_message"));

                                // join_app must be a JSON object; its three strings go to mApp for
                                // later screens to read.
                                JSONObject joinJson = json.getJSONObject("join_app");
                                String joinDesc = joinJson.getString("join_description");
                                String joinLink = joinJson.getString("join_link");
                                String joinLogo = joinJson.getString("join_logo");
                                mApp.setJoinDescription(joinDesc);
                                mApp.setJoinLink(joinLink);
                                mApp.setJoinLogo(joinLogo);

                                Log.w("msg", "join_description :- " + joinDesc);
                                Log.w("msg", "join_link :- " + joinLink);
                                Log.w("msg", "join_logo :- " + joinLogo);

                                JSONObject facebookJson = json.getJSONObject("facebook_ad");
                                AdConfig.FacebookAdConfig.banner = facebookJson.getString("facebook_Banner");
                                AdConfig.FacebookAdConfig.interstitial = facebookJson.getString("facebook_interestitial");
                                AdConfig.FacebookAdConfig.nativeAd = facebookJson.getString("facebook_Native");

                                Log.w("msg", "facebook_Banner :- " + AdConfig.FacebookAdConfig.banner);
                                Log.w("msg", "facebook_interestitial :- " + AdConfig.FacebookAdConfig.interstitial);
                                Log.w("msg", "facebook_Native :- " + AdConfig.FacebookAdConfig.nativeAd);

                                // Read before the version check so that both dialog buttons can
                                // capture it as a final local.
                                final String packageName = json.getString("package_name");
                                // Both sides are trimmed, so surrounding spaces do not trigger the
                                // update dialog; the match is exact text, so "12" and "012" count
                                // as different.
                                if (json.getString("version_code").trim().equals(CommonUtils.getVersionCode(getApplicationContext()).trim())) {
                                    openHomeActivity();
                                } else {
                                    // Unlike the update-status branch, this dialog is cancelable;
                                    // dismissing it leaves the user on the splash screen with no
                                    // navigation.
                                    new AlertDialog.Builder(SplashScreenActivity.this)
                                            .setIcon(R.drawable.ic_update)
                                            .setTitle("Update")
                                            .setMessage(json.getString("message"))
                                            .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // package_name is used whole as the URI for
                                                    // ACTION_VIEW; if no activity handles it, the same
                                                    // URI is offered again through a chooser.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)), null));
                                                    }
                                                }
                                            }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Exit only closes this activity.
                                            finish();
                                        }
                                    }).show();
                                }
                            } else if (json.getString("status").equals("update")) {
                                // Under update status nothing from the reply is stored, and the
                                // dialog below can be left only through its two buttons.
                                final String packageName = json.getString("package_name");
                                new AlertDialog.Builder(SplashScreenActivity.this)
                                        .setIcon(R.drawable.ic_update)
                                        .setTitle("Update")
                                        .setCancelable(false)
                                        .setMessage(json.getString("message"))
                                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                try {
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)), null));
                                                }
                                            }
                                        }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                            } else if (json.getString("status").equals("session_expired")) {
                                // Session expired
                                final String message = json.getString("message");
                                // What happens after the user reacts to this dialog is decided
                                // inside CommonUtils.SessionExpiredDialog.
                                sessionExpiredDialog = new CommonUtils.SessionExpiredDialog(SplashScreenActivity.this, message);
                                sessionExpiredDialog.setCancelable(false);
                                BounceView.addAnimTo(sessionExpiredDialog);
                                sessionExpiredDialog.show();
                            } else {
                                // Any other status is only logged; the user stays on the spinning
                                // splash screen.
                                Log.w("msg", "Splash Menu Resp FAIL 1 :- " + json.getString("message"));
                            }
                        } catch (JSONException e) {
                            // Parse and read errors are printed and the splash stays open; values
                            // stored before the failure are kept.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-2xx reply is only logged, with no dialog and no retry.
                        Log.w("msg", "Splash Menu Resp FAIL ");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport errors show the no-network dialog, with no retry.
                    Log.e("msg", "onFailure: ERROR > " + t.toString());
                    CommonUtils.showNoNetworkDialog(SplashScreenActivity.this);
                }
            });
        } else {
            // When the user is not logged in, no request is sent: LoginActivity opens after 3
            // seconds and this activity finishes, so back does not return here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }, 3000);
        }
    }

    /**
     * Uses the same 3-second delay as the logged-out path; the flags plus finish keep the splash
     * out of the back stack behind HomeActivity.
     */
    private void openHomeActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }, 3000);
    }
}
