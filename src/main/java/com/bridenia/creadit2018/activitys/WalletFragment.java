/*
 * Fetches the current user's wallet figures, stores all nine reply values in
 * AdConfig.WalletInfoHolder and shows three of them: total credit, my credit and welcome coin. The
 * balance line comes from mApp and is set once, when the view is created. When online,
 * onCreateView enqueues the wallet request and places BannerAdFragment; when offline, it shows a
 * no-network dialog instead. Destroying the fragment shows CommonUtils.interstitialAd if that
 * field is set.
 */
package com.bridenia.creadit2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.banner.BannerAdFragment;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows wallet totals for the current user and, when online, hosts BannerAdFragment in
 * R.id.rel_impression_add1.
 */
public class WalletFragment extends Fragment {
    private View rootView;
    BaseApiService apiService;
    private TextView totalCreditText;
    private TextView myCreditText;
    private TextView welcomeCoinText;
    private TextView balanceText;

    public WalletFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_wallet, container, false);

        apiService = ApiClient.getApiService();
        totalCreditText = (TextView) rootView.findViewById(R.id.tvTotalCreadit);
        myCreditText = (TextView) rootView.findViewById(R.id.tvMyCredit);
        welcomeCoinText = (TextView) rootView.findViewById(R.id.tvWelcomeCoin);
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);

        // Only the balance gets the rupee prefix; the three wallet figures are shown as received.
        balanceText.setText("₹ " + mApp.getBalance());
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadWalletInfo();
            // BannerAdFragment is added only when online. It goes through the activity's fragment
            // manager with a back stack entry, so Back pops it first.
            showFragment(new BannerAdFragment());
        } else CommonUtils.showNoNetworkDialog(getActivity());

        return rootView;
    }

    private void showFragment(Fragment fragment) {
        // The activity-level manager resolves rel_impression_add1 among the activity's views when
        // the committed transaction runs, not within this fragment's child hierarchy.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.rel_impression_add1, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void loadWalletInfo() {
        Call<ResponseBody> call = apiService.getWalletInfo(mApp.getUserId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        // There are only two branches here: any status other than "success",
                        // including a session expiry, shows a plain alert.
                        if (jsonObject.getString("status").equals("success")) {
                            // All nine values are copied as strings into shared static fields, so
                            // other screens can read them after this reply; only three are
                            // displayed here.
                            AdConfig.WalletInfoHolder.message = jsonObject.getString("message");
                            AdConfig.WalletInfoHolder.totalCredit = jsonObject.getString("total_credit");
                            AdConfig.WalletInfoHolder.myCredit = jsonObject.getString("my_credit");
                            AdConfig.WalletInfoHolder.welcomeCoin = jsonObject.getString("welcome_coin");
                            AdConfig.WalletInfoHolder.friendCredit = jsonObject.getString("friend_credit");
                            AdConfig.WalletInfoHolder.installCredit = jsonObject.getString("install_credit");
                            AdConfig.WalletInfoHolder.referralCredit = jsonObject.getString("referral_credit");
                            AdConfig.WalletInfoHolder.pendingWithdrawal = jsonObject.getString("pending_withdrawal");
                            AdConfig.WalletInfoHolder.totalWithdrawal = jsonObject.getString("total_withdrawal");
                            Log.w("msg", "getWalletinfoResp() - message :- " + AdConfig.WalletInfoHolder.message);
                            // The three text views change only on success; on every other path
                            // they keep their layout text.
                            totalCreditText.setText("" + AdConfig.WalletInfoHolder.totalCredit);
                            myCreditText.setText("" + AdConfig.WalletInfoHolder.myCredit);
                            welcomeCoinText.setText("" + AdConfig.WalletInfoHolder.welcomeCoin);
                        } else {
                            String message = jsonObject.getString("message");
                            // A non-success reply shows the server's message in an alert.
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else Log.w("msg", "getWalletinfo Resp FAIL ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged.
                Log.e("msg", "onFailure: ERROR > " + t.toString());

            }
        });
    }

    @Override
    public void onDestroy() {
        // The interstitial is shown before super.onDestroy only when the shared field is non-null;
        // otherwise destruction proceeds with no ad.
        if (CommonUtils.interstitialAd != null) {
            CommonUtils.interstitialAd.show();
        }
        super.onDestroy();
    }
}
