/*
 * Shows the signed-in user's balance and transfer history. When a network is present it loads ads
 * and requests the history from the API; the response callback sets the balance text and appends
 * parsed TransferHistory items to a list shared with the RecyclerView adapter. Without a network
 * it shows a dialog and the balance cached in mApp instead. Tapping a row opens
 * TransferchatActivity with that row's fields and a message chosen from its status.
 */
package com.bridenia.creadit2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.adapter.TransferHistoryAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.history.TransferHistory;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.RecyclerItemTouchListener;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BalanceHistoryFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    private TransferHistoryAdapter adapter;
    BaseApiService apiService;
    /**
     * Backing list for the adapter. Row positions from the touch listener index straight into it,
     * and the history callback appends to it.
     */
    ArrayList<TransferHistory> transactions = null;
    // TextView User Balance
    private TextView balanceView;
    /**
     * Created only when the history response reports the status session_expired.
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the returned view is added to container by the
        // fragment machinery itself.
        rootView = inflater.inflate(R.layout.activity_balance_history, container, false);

        // Initialize API
        apiService = ApiClient.getApiService();

        // User Balance TextView
        balanceView = (TextView) rootView.findViewById(R.id.tvBalance);

        // Handle network Available and Not Available Scenario
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // Load Interstitial Ad
            loadInterstitialAd();

            // Load Balance History
            loadBalanceHistory();

            // Banner Ad Setup
            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);

            // Request for Ads
            com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            com.google.android.gms.ads.AdRequest adRequest = adRequestBuilder.build();

            // load ads
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }

        // This is a separate check, not an else branch. With no network the balance cached in mApp
        // is shown and no history request is made, so the list stays empty.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            CommonUtils.showNoNetworkDialog(getActivity());
            balanceView.setText(mApp.getBalance());
        }

        // RecyclerView Adapter
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        // Declares that item changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Created after loadBalanceHistory has been queued. Retrofit on Android delivers the
        // callback on the main thread, which is still busy in this method, so the list and adapter
        // exist before the response is handled.
        transactions = new ArrayList<>();
        adapter = new TransferHistoryAdapter(getActivity(), transactions);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hari.bounceview.BounceView.addAnimTo(view).setScaleForPopOutAnim(0.0F, 0.0F);

                // position comes from the touch listener and indexes the same list the adapter
                // renders, so it picks the tapped row's item.
                TransferHistory item = transactions.get(position);

                Intent intent = new Intent(getActivity(), TransferchatActivity.class);
                intent.putExtra("transaction_id", item.getTransactionId());

                // Both sides are upper-cased, so the name matches case-insensitively. A name such
                // as "PAYTM" passes the amount as it is; any other name gets a "$" prefix, e.g.
                // "10" becomes "$10".
                if (item.getName().toUpperCase().equals("Paytm".toUpperCase())) {
                    intent.putExtra("amount", item.getAmount());
                } else {
                    intent.putExtra("amount", "$" + item.getAmount());
                }

                intent.putExtra("account_id", item.getMobileNumber());
                intent.putExtra("request_date", item.getRequestDate());

                // Status is trimmed and upper-cased before the test, so " pending " counts as
                // pending. Every other status gets the received-balance message; the status extra
                // itself is the same in both branches.
                if (!item.getStatus().toUpperCase().trim().equals("Pending".toUpperCase())) {
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("answer", "Check Your Paytm.. You have receaved balance");
                } else {
                    intent.putExtra("status", item.getStatus());
                    intent.putExtra("answer", "We are working on your request. Please be patient we will be right there soon");
                }

                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        return rootView;
    }

    /**
     * Requests the history for the user id stored in mApp. On a success status it sets the balance
     * text and appends one TransferHistory per element of the content array, then refreshes the
     * adapter once.
     */
    private void loadBalanceHistory() {
        Call<ResponseBody> call = apiService.balanceHistory(mApp.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Check Response is Successfull
                if (response.isSuccessful()) {
                    try {
                        // The body is read once as a string and parsed into the top-level object,
                        // whose status field picks the branch below.
                        JSONObject respJsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());

                        String status = respJsonObject.getString("status");
                        if (status.equals("success")) {
                            String balanceText = respJsonObject.getString("balance");
                            balanceView.setText(balanceText);

                            // Transaction Array
                            JSONArray jsonArray = respJsonObject.getJSONArray("content");
                            // Update RecyclerView
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                TransferHistory item = new TransferHistory();
                                // Each setter maps one JSON key. getString throws JSONException on
                                // a missing key, which ends the loop and goes straight to the
                                // catch, so the adapter refresh below is not reached.
                                item.setName(jsonObject.getString("name"));
                                item.setTransactionId(jsonObject.getString("transaction_id"));
                                item.setMobileNumber(jsonObject.getString("account_id"));
                                item.setPoint(jsonObject.getString("point"));
                                item.setAmount(jsonObject.getString("amount"));
                                item.setCurrency(jsonObject.getString("currency"));
                                item.setStatus(jsonObject.getString("charge_amount"));
                                item.setChargeAmount(jsonObject.getString("charge"));
                                item.setChargeType(jsonObject.getString("charge_type"));
                                item.setActivePercentage(jsonObject.getString("active_percentage"));
                                item.setFinalAmount(jsonObject.getString("final_amount"));
                                item.setStatus(jsonObject.getString("status"));
                                item.setRequestDate(jsonObject.getString("request_date"));
                                item.setReason(jsonObject.getString("reason"));
                                Log.w("msg", "Balance History :- " + item.toString());

                                // adding transaction to the list
                                transactions.add(item);
                            }

                            // A single refresh after the loop covers every appended item.
                            adapter.notifyDataSetChanged();
                        } else if (respJsonObject.getString("status").equals("session_expired")) {
                            String message = respJsonObject.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            // Not cancelable, so back presses and outside taps do not dismiss it.
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = respJsonObject.getString("message");
                            // Any status other than success or session_expired shows the server's
                            // message as a short toast.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // JSON and IO errors are only printed; the balance text and the list keep
                        // whatever they already had.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // Response.isSuccessful() is false when the response code is >299
                    // Handle the server error here
                    Log.w("msg", "Logni Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Executes on network Error
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    /**
     * Builds an interstitial that shows itself from onAdLoaded as soon as loading completes. The
     * other listener overrides only call the base class, and any exception during setup is printed
     * while the fragment carries on without the ad.
     */
    private void loadInterstitialAd() {
        // Interstitial Ad Initialization
        try {
            // Create an ad request.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // Declared final so the anonymous listener can reach this instance in onAdLoaded.
            final com.google.android.gms.ads.InterstitialAd interstitialAd;

            // Create an Interstitial.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());

            // Set the ad listener for the interstitial.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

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
                    if (interstitialAd.isLoaded()) {
                        // Ad is Loaded, show it
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            // Set the ad unit ID
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

            // Load the ad only when an ad unit ID is set
            if (!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
