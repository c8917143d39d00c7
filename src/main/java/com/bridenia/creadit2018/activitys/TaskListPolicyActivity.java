/*
 * Lists insurance policy questions for the current user and task and lets the user open one in
 * Task1Activity. When a network is connected, onCreate shows an interstitial ad and a banner and
 * queues two requests: click configs, whose counts go into AdConfig and mApp, and the policy list,
 * which fills three parallel lists and attaches an adapter to the RecyclerView. Both callbacks run
 * on the main thread after onCreate returns, so the lists and RecyclerView it builds already
 * exist. Tapping a row stores that row's question and answer in mApp before Task1Activity opens.
 * Back returns to MainActivity.
 */
package com.bridenia.creadit2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.adapter.InsurancePolicyAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.ClickListener;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class TaskListPolicyActivity extends AppCompatActivity {
    BaseApiService apiService;
    private RecyclerView policyRecyclerView;

    /**
     * titles, answers and types are parallel lists: index i in each belongs to the same policy
     * entry, and the adapter and click handler read them by row position.
     */
    ArrayList<String> titles;
    ArrayList<String> answers;
    ArrayList<String> types;
    private TextView balanceView;
    TextView challengeNameView;

    /**
     * Fetches the policy list for mApp's user id. On "success" it appends each entry's title,
     * answer and type, then attaches the adapter; any other status shows the server's message in
     * an alert.
     */
    private void loadInsurancePolicy() {
        retrofit2.Call<ResponseBody> call = apiService.getInsurancepolicy(mApp.getUserId());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (jsonObject.getString("status").equals("success")) {
                            AdConfig.StatusHolder.message = jsonObject.getString("message");
                            Log.w("msg", "getInsurancePolicyResp() - message :- " + AdConfig.StatusHolder.message);
                            // The lists are never cleared, so every reply appends to them;
                            // onCreate queues this call only once.
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // An empty "content" array attaches no adapter, so the list stays
                            // blank without any message.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject result = jsonArray.getJSONObject(i);
                                    titles.add(result.getString("title"));
                                    answers.add(result.getString("answer"));
                                    types.add(result.getString("type"));
                                    Log.w("msg", "getInsurancePolicyResp TITLE :- " + result.getString("title"));
                                }
                                // The network is checked again before the adapter is attached.
                                // Offline at this point, the data is already in the lists but only
                                // the no-network dialog appears.
                                if (CommonUtils.isNetworkConnected(TaskListPolicyActivity.this)) {
                                    policyRecyclerView.setAdapter(new InsurancePolicyAdapter(TaskListPolicyActivity.this, titles, answers, types, new ClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            try {
                                                // The clicked position indexes the parallel lists,
                                                // so row 2 stores titles[2] and answers[2] in mApp
                                                // before Task1Activity is started.
                                                mApp.setReadQue(titles.get(position));
                                                mApp.setReadAns(answers.get(position));
                                                startActivity(new Intent(TaskListPolicyActivity.this, Task1Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                            } catch (Exception e) {
                                                ThrowableExtension.printStackTrace(e);
                                            }
                                        }
                                    }));
                                } else {
                                    CommonUtils.showNoNetworkDialog(TaskListPolicyActivity.this);
                                }
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            CommonUtils.showAlertDialog(TaskListPolicyActivity.this, message);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg", "getInsurancePolicyResp Resp FAIL ");
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    /**
     * Fetches impression, install, video and click counts for mApp's user and task name, and
     * copies each total, success and fail value into both AdConfig.ImpressionInfo and mApp.
     */
    private void loadClickConfigs() {
        retrofit2.Call<ResponseBody> call = apiService.getClickConfigs(mApp.getUserId(), mApp.getTaskName());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (jsonObject.getString("status").equals("success")) {
                            AdConfig.ImpressionInfo.message = jsonObject.getString("message");
                            AdConfig.ImpressionInfo.totalImpression = jsonObject.getString("totalImpression");
                            AdConfig.ImpressionInfo.successImpression = jsonObject.getString("successImpression");
                            AdConfig.ImpressionInfo.failImpression = jsonObject.getString("failImpression");
                            mApp.setTotalImpression(jsonObject.getString("totalImpression"));
                            mApp.setSuccessImpression(jsonObject.getString("successImpression"));
                            mApp.setFailImpression(jsonObject.getString("failImpression"));
                            String totalImp=jsonObject.getString("totalImpression");
                            String succImp=jsonObject.getString("successImpression");
                            // A plain string comparison, so "5" and "5" match but "5" and "05" do
                            // not; a match means every impression succeeded.
                            if (totalImp.equals(succImp)) {
                                Log.w("msg","Impression Success & Total Match");
                                // onBackPressed returns after scheduling the finish and the
                                // MainActivity start, so the rest of this block still runs and
                                // copies the install, video and click counts.
                                onBackPressed();
                            }else
                                Log.w("msg","Impression Success & Total Not Match");
                            // If any later key is missing, the JSONException stops the copying,
                            // and the values stored before it stay in place.
                            AdConfig.ImpressionInfo.totalInstall = jsonObject.getString("totalInstall");
                            AdConfig.ImpressionInfo.successInstall = jsonObject.getString("successInstall");
                            AdConfig.ImpressionInfo.failInstall = jsonObject.getString("failInstall");
                            mApp.setTotalInstall(jsonObject.getString("totalInstall"));
                            mApp.setSuccessInstall(jsonObject.getString("successInstall"));
                            mApp.setFailInstall(jsonObject.getString("failInstall"));
                            AdConfig.ImpressionInfo.totalVideo = jsonObject.getString("totalVideo");
                            AdConfig.ImpressionInfo.successVideo = jsonObject.getString("successVideo");
                            AdConfig.ImpressionInfo.failVideo = jsonObject.getString("failVideo");
                            mApp.setTotalVideo(jsonObject.getString("totalVideo"));
                            mApp.setSuccessVideo(jsonObject.getString("successVideo"));
                            mApp.setFailVideo(jsonObject.getString("failVideo"));
                            AdConfig.ImpressionInfo.totalClick = jsonObject.getString("totalClick");
                            AdConfig.ImpressionInfo.successClick = jsonObject.getString("successClick");
                            AdConfig.ImpressionInfo.failClick = jsonObject.getString("failClick");
                            Log.w("msg", "getWalletinfoResp() - message :- " + AdConfig.ImpressionInfo.message);
                            mApp.setTotalClick(jsonObject.getString("totalClick"));
                            mApp.setSuccessClick(jsonObject.getString("successClick"));
                            mApp.setFailClick(jsonObject.getString("failClick"));
                        } else {
                            String message = jsonObject.getString("message");
                            CommonUtils.showAlertDialog(TaskListPolicyActivity.this, message);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // A non-2xx reply is only logged, and the stored counts stay as they were.
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasklist_policy);
        apiService = ApiClient.getApiService();
        // Offline, nothing is fetched and no ads load; the screen shows only the task name and
        // balance from mApp, with an empty list.
        if (CommonUtils.isNetworkConnected(TaskListPolicyActivity.this)){
            // The interstitial shows itself as soon as it finishes loading, on top of this screen.
            loadInterstitialAd();
            loadClickConfigs();
            loadInsurancePolicy();
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView_View);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Marks the device with this id as a test device for the banner request, so that
            // device receives test ads.
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }
        // The lists are created after the requests are queued. This order holds only because the
        // callbacks cannot run until onCreate returns on the main thread.
        titles = new ArrayList<>();
        answers = new ArrayList<>();
        types = new ArrayList<>();
        challengeNameView = (TextView) findViewById(R.id.tvChallengeName);
        challengeNameView.setText(mApp.getTaskName());
        balanceView = (TextView) findViewById(R.id.tvBalance);
        // The balance is read from mApp once here and is not refreshed when the click-config reply
        // arrives.
        balanceView.setText(mApp.getBalance());
        policyRecyclerView = (RecyclerView) findViewById(R.id.rcvInsurancePolicy);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        policyRecyclerView.setHasFixedSize(true);
        policyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        policyRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A GridLayoutManager with one column lays the policies out as a single vertical list,
        // with dividers between rows.
        policyRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

    }

    @Override
    public void onBackPressed() {
        try {
            if (CommonUtils.isNetworkConnected(TaskListPolicyActivity.this)) {

                try {
                    // Stores position 2 in mApp before MainActivity starts.
                    mApp.setCurrentPositon(2);
                    // finish only schedules the close, so the startActivity and transition below
                    // still run.
                    finish();
                    startActivity(new Intent(TaskListPolicyActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // Offline, the no-network dialog is shown and the activity finishes straight away.
                CommonUtils.showNoNetworkDialog(TaskListPolicyActivity.this);
                finish();
            }
        } catch (Exception e) {
            Log.w("msg", "Problem Occured 333 !!");
        }
    }

    /**
     * Builds an interstitial whose listener shows the ad as soon as it loads; the other listener
     * methods only call super. No load is requested when the unit id is the empty string.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    // Checks isLoaded before showing, in case the ad is no longer ready.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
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
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            // Any exception while setting up the interstitial is printed, and the screen carries
            // on without it.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
