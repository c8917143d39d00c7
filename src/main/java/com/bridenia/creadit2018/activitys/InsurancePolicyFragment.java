/*
 * Fetches the current user's insurance policy entries from the API and fills three parallel string
 * lists from the reply. It binds them to a single-column list, and tapping an item opens
 * Task1Activity. onCreateView inflates the layout and, only when a network is reported, enqueues
 * the request and adds a banner ad; it then creates the lists and sets up the RecyclerView. The
 * callback fills the lists and installs an adapter whose click handler stores the tapped title and
 * answer in mApp before starting the next screen. A non-success status shows either a
 * non-cancelable session-expired dialog or an alert with the server's message.
 */
package com.bridenia.creadit2018.activitys;

import android.content.Intent;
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
import com.bridenia.creadit2018.adapter.InsurancePolicyAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.ClickListener;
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

/**
 * Shows the insurance policy list for the current user and opens Task1Activity for a tapped
 * entry. titles, answers and types are parallel lists: index i of each comes from the i-th element
 * of the "content" array.
 */
public class InsurancePolicyFragment extends Fragment {
    /**
     * Has no adapter until a successful reply with a non-empty "content" array arrives, so the
     * list stays blank before then and on every failure path.
     */
    private RecyclerView policyRecyclerView;
    BaseApiService apiService;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    private TextView balanceText;
    /**
     * Recreated on each onCreateView and only appended to by the callback, so entry i of each list
     * comes from the same reply element.
     */
    ArrayList<String> titles;
    ArrayList<String> answers;
    ArrayList<String> types;

    private View rootView;

    public InsurancePolicyFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_insurance_policy, container, false);
        apiService = ApiClient.getApiService();
        // This one check gates both the request and the ad; when offline, nothing is requested and
        // no dialog is shown here, so the list simply stays empty.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // The request is enqueued before the lists below exist. Retrofit delivers Android
            // callbacks on the main thread, which is busy running onCreateView until it returns,
            // so the lists are created before onResponse can add to them.
            loadInsurancePolicies();

            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            // The layout's adView_View must be a RelativeLayout, or this cast throws.
            RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.adView_View);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
            adContainer.addView(adView);


        }
        titles = new ArrayList<String>();
        answers = new ArrayList<String>();
        types = new ArrayList<String>();
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        // The balance is read from mApp once, when the view is created; the policy reply does not
        // refresh it.
        balanceText.setText(mApp.getBalance());


        policyRecyclerView = (RecyclerView) rootView.findViewById(R.id.rcvInsurancePolicy);
        policyRecyclerView.setHasFixedSize(true);
        policyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        policyRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        policyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));


        return rootView;
    }


    private void loadInsurancePolicies() {
        // Only the user id from mApp is sent; the reply is taken as a raw body and parsed by hand
        // with org.json.
        Call<ResponseBody> call = apiService.getInsurancepolicy(mApp.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A dashboard replaced before its reply came (back pressed twice) has no activity.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        // If "status" or any other key read below is missing, getString throws a
                        // JSONException, which is caught at the end and only printed.
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // There are three branches on status: "success", "session_expired", and
                        // anything else, which gets an alert.
                        if (jsonObject.getString("status").equals("success")) {
                            // AdConfig.StatusHolder.message is a shared static field, and the
                            // other list screens write the same field.
                            AdConfig.StatusHolder.message = jsonObject.getString("message");
                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.StatusHolder.message);
                            JSONArray jsonArray = jsonObject.getJSONArray("content");
                            // An empty "content" array leaves the lists and the RecyclerView
                            // untouched and shows no message.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // jsonObject is reused for each element, so after the loop it
                                    // holds the last element, not the outer reply.
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // A missing key throws partway through an element and leaves
                                    // the lists unequal. For example, if the second of three
                                    // elements lacks "type", titles and answers end with 2 entries
                                    // and types with 1, and no adapter is set.
                                    titles.add(jsonObject.getString("title"));
                                    answers.add(jsonObject.getString("answer"));
                                    types.add(jsonObject.getString("type"));
                                    Log.w("msg", "MyFAQ title :- " + jsonObject.getString("title"));
                                }
                                // The network is checked again after the reply; if it is gone by
                                // then, a no-network dialog appears instead of the list.
                                if (CommonUtils.isNetworkConnected(getActivity())) {
                                    InsurancePolicyAdapter policyAdapter = new InsurancePolicyAdapter(getActivity(), titles, answers, types,
                                            new ClickListener() {
                                                @Override
                                                public void onItemClick(View v, final int position) {
                                                    try {
                                                        // Task1Activity reads the selected question and
                                                        // answer from mApp, so they must be stored before it
                                                        // is started.
                                                        mApp.setReadQue(titles.get(position));
                                                        mApp.setReadAns(answers.get(position));
                                                        // CLEAR_TOP removes activities stacked above an
                                                        // existing Task1Activity instead of adding
                                                        // another copy on top.
                                                        startActivity(new Intent(getActivity(), Task1Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                        // If the fragment has been detached by the time of
                                                        // the tap, getActivity() returns null; the resulting
                                                        // exception is caught below and printed.
                                                        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    policyRecyclerView.setAdapter(policyAdapter);
                                } else CommonUtils.showNoNetworkDialog(getActivity());
                            }
                        } else if (jsonObject.getString("status").equals("session_expired")) {
                            String message = jsonObject.getString("message");
                            // The dialog is built with the current activity and the server's
                            // message; with setCancelable(false), Back and outside taps do not
                            // dismiss it.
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
                // Transport failures are only logged, and the list stays empty.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
