/*
 * Loads the user's team members from the API into seven parallel string lists and shows them with
 * TeamAdapter in a vertical RecyclerView. It also shows the reply's message above the list.
 * onCreateView adds a banner when online and creates the lists and views, and only then enqueues
 * the request and builds the adapter. Everything the callback touches therefore exists by the time
 * it runs. A session-expired reply opens a non-cancelable dialog, and any other non-success status
 * shows an alert.
 */
package com.bridenia.creadit2018.activitys;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.adapter.TeamAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import hari.bounceview.BounceView;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTeamFragment extends Fragment {
    private RecyclerView recyclerView;
    BaseApiService apiService;
    private TeamAdapter adapter;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    /**
     * These are parallel lists: index i of each comes from the i-th "content" element. TeamAdapter
     * receives these same list objects.
     */
    ArrayList<String> ids;
    ArrayList<String> mobileNumbers;
    ArrayList<String> usernames;
    ArrayList<String> blockStatuses;
    ArrayList<String> userCounts;
    ArrayList<String> totalUserCounts;
    ArrayList<String> allTotalUsers;
    /**
     * messageText is set only when the status is "success"; otherwise it keeps the layout's text.
     */
    private TextView messageText,balanceText;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_team, container, false);
        if (CommonUtils.isNetworkConnected(getActivity())) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);
        }
        apiService = ApiClient.getApiService();
        ids = new ArrayList<String>();
        mobileNumbers = new ArrayList<>();
        usernames = new ArrayList<>();
        blockStatuses = new ArrayList<>();
        userCounts = new ArrayList<>();
        totalUserCounts = new ArrayList<>();
        allTotalUsers = new ArrayList<>();
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        messageText = (TextView) rootView.findViewById(R.id.tvMyteaMessage);
        balanceText.setText(mApp.getBalance());
        // This layout reuses the rcvMyFAQ id for its RecyclerView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvMyFAQ);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built right after the enqueue, before the main-thread callback can run,
        // so the setAdapter call in the loop never sees a null adapter. When offline, a no-network
        // dialog is shown and nothing is requested.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadNetworkInfo();

            adapter = new TeamAdapter(getActivity(), ids, mobileNumbers, usernames, blockStatuses, userCounts, totalUserCounts, allTotalUsers);
        } else CommonUtils.showNoNetworkDialog(getActivity());


        return rootView;
    }

    private void loadNetworkInfo() {
        Call<ResponseBody> call = apiService.getNetworkInfo(mApp.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (jsonObject.getString("status").equals("success")) {
                            AdConfig.StatusHolder.message = jsonObject.getString("message");
                            // The message is both shown and stored in the shared StatusHolder
                            // field that other screens also write.
                            messageText.setText(AdConfig.StatusHolder.message);
                            Log.w("msg", "getNetworkInfoResp() - message :- " + AdConfig.StatusHolder.message);
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // With an empty "content" array the message still shows, but no
                            // adapter is attached.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // All seven keys are read for each element, and a missing one
                                    // throws partway through. For example, if the second element
                                    // lacks "block_status", ids, mobileNumbers and usernames end
                                    // with 2 entries while the other four lists have 1.
                                    ids.add(jsonObject.getString("id"));
                                    mobileNumbers.add(jsonObject.getString("mobile_no"));
                                    usernames.add(jsonObject.getString("username"));
                                    blockStatuses.add(jsonObject.getString("block_status"));
                                    userCounts.add(jsonObject.getString("user_count"));
                                    totalUserCounts.add(jsonObject.getString("total_user_count"));
                                    allTotalUsers.add(jsonObject.getString("all_total_user"));
                                    // The same adapter is attached once per element; the first
                                    // call comes after the first element's seven values have been
                                    // added.
                                    recyclerView.setAdapter(adapter);
                                    Log.w("msg", "MyTeam User Id :- " + jsonObject.getString("id"));
                                }
                            }
                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            // The dialog is non-cancelable and bounce-animated, and it shows the
                            // server's message.
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = jsonObject.getString("message");
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else Log.w("msg", "MyTeam Resp FAIL ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, and the list and message stay unchanged.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    /**
     * This is the public no-argument constructor the framework needs to re-create the fragment.
     */
    public MyTeamFragment() {
    }
}
