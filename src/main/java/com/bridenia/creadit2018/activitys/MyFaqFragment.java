/*
 * Loads the current user's FAQ entries from the API into three parallel lists and shows them in a
 * single-column RecyclerView through FaqDetailsAdapter. onCreateView enqueues the request and adds
 * a banner only when online, then creates the lists and builds the adapter over those same list
 * objects. The callback later appends to the lists and attaches the adapter. A session-expired
 * reply opens a non-cancelable dialog, and any other non-success status shows an alert with the
 * server's message.
 */
package com.bridenia.creadit2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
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
import com.bridenia.creadit2018.adapter.FaqDetailsAdapter;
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

public class MyFaqFragment extends Fragment {
    private RecyclerView faqRecyclerView;
    BaseApiService apiService;
    /**
     * Wraps the list objects created in onCreateView, so the entries the callback adds are the
     * ones it shows. It is created only when the second network check passes, and otherwise stays
     * null.
     */
    private FaqDetailsAdapter adapter;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    ArrayList<String> titles;
    ArrayList<String> answers;
    ArrayList<String> types;
    private View rootView;

    private TextView balanceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_my_faq_details, container, false);
        apiService = ApiClient.getApiService();
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // It is enqueued before the lists and the adapter exist. This works because the
            // Retrofit callback is posted to the main thread and cannot run until onCreateView
            // returns.
            loadFaqs();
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
        // Recreated on every onCreateView; index i of each list comes from the i-th "content"
        // element.
        titles = new ArrayList<String>();
        answers = new ArrayList<String>();
        types = new ArrayList<String>();

        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        balanceText.setText(mApp.getBalance());

        faqRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcvMyFAQ);
        faqRecyclerView.setHasFixedSize(true);
        faqRecyclerView.setItemAnimator(new DefaultItemAnimator());
        faqRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        faqRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // When offline, no adapter is built and the user gets a no-network dialog instead of a
        // list.
        if (CommonUtils.isNetworkConnected(getActivity()))
            adapter = new FaqDetailsAdapter(getActivity(), titles, answers, types);
        else CommonUtils.showNoNetworkDialog(getActivity());

        return rootView;
    }

    private void loadFaqs() {
        Call<ResponseBody> call = apiService.getFAQDetails(mApp.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // The first branch fills the lists, "session_expired" gets a blocking
                        // dialog, and any other status gets an alert.
                        if (jsonObject.getString("status").equals("success")) {
                            // This writes the shared static StatusHolder.message, which other
                            // screens also overwrite.
                            AdConfig.StatusHolder.message = jsonObject.getString("message");
                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.StatusHolder.message);
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // An empty "content" array attaches no adapter, so the list stays
                            // blank with no message.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    titles.add(jsonObject.getString("title"));
                                    answers.add(jsonObject.getString("answer"));
                                    types.add(jsonObject.getString("type"));
                                    // The same adapter is attached once per element. With 4
                                    // entries it is set 4 times, and on the last pass the lists
                                    // already hold all 4 rows it displays.
                                    faqRecyclerView.setAdapter(adapter);
                                    Log.w("msg", "MyFAQ title :- " + jsonObject.getString("title"));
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
                } else Log.w("msg", "MyFAQ Resp FAIL ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged, and the list stays empty.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MyFaqFragment() {
        super();
    }
}
