/*
 * Sends a payment request for an amount the user types, along with the user id from mApp, and
 * shows the resulting wallet balance. A click on the send button validates the amount and checks
 * the network, then calls sendPaytmRequest. That method queues an asynchronous API call whose
 * callback parses the JSON reply. On a "success" status, the callback copies the message and new
 * balance into AdConfig.WalletInfo, mApp, the home screen's balance text and this screen's label.
 * It then shows the message, calls showAd and clears the amount field. Any other status only shows
 * the server's message.
 */
package com.bridenia.creadit2018.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.activitys.HomeActivity;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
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

public class PaytmRequestFragment extends Fragment {

    /**
     * Obtained in onCreateView, so sendPaytmRequest can only run after the view has been created.
     */
    BaseApiService apiService;
    Button sendButton;
    EditText mobileEdit;
    TextView balanceView;
    private EditText amountEdit;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.custom_payment_request, container, false);

        apiService = ApiClient.getApiService();

        sendButton = (Button)rootView.findViewById(R.id.sendreq);
        mobileEdit = (EditText)rootView.findViewById(R.id.mobedit_paytm);
        amountEdit = (EditText)rootView.findViewById(R.id.amtedit_login);

        // The number is shown but cannot be edited. It is not part of the request, which
        // identifies the user by id only.
        mobileEdit.setEnabled(false);
        mobileEdit.setText(mApp.getMobileNo());

        balanceView = (TextView) rootView.findViewById(R.id.avlblnc);
        balanceView.setText("\u20B9 " + mApp.getBalance());

        sendButton.setOnClickListener(v -> {

            String inputAmount = amountEdit.getText().toString();

            // An empty field, or one that is not a whole number of at most 9 digits (so it fits
            // the int below), is rejected here. A whole number is sent exactly as typed.
            if (!inputAmount.matches("\\d{1,9}")){
                Toast.makeText(getActivity(), "Please enter your amount...", Toast.LENGTH_SHORT).show();
            }else {
                int amt_request = new Integer(inputAmount);
                String available_balance = mApp.getBalance();
                // Commas are stripped before parsing, so "1,250.50" becomes 1250.5. This runs on
                // every valid click before the network check, so a balance that is not numeric
                // throws here and no request is sent.
                float bal = Float.valueOf(available_balance.replace(",", ""));

            if (CommonUtils.isNetworkConnected(getActivity())) {
                Toast.makeText(getActivity(), "Please Wait until response...", Toast.LENGTH_SHORT).show();
                // The second argument is always the fixed text "paytm"; only the user id and the
                // amount vary.
                sendPaytmRequest(mApp.getUserId(), "paytm", inputAmount);

            } else {
                CommonUtils.showNoNetworkDialog(getActivity());
            }
                }
        });
        return rootView;
    }

    /**
     * Called only after a successful reply, so a failed request leaves the typed amount in place
     * for another try.
     */
    private void clearAmount(){
        amountEdit.getText().clear();
    }

    private void sendPaytmRequest(String user_id, String name, String amount){
        // enqueue returns at once and the callback runs later; on Android, Retrofit delivers it on
        // the main thread, which is why the views can be updated inside it.
        apiService.savePaytmRequest(user_id, name,amount).enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP success codes are parsed; other codes are only logged and the user
                // gets no dialog.
                if (response.isSuccessful()){
                    JSONObject jsonRESULTS = null;
                    try {
                        jsonRESULTS = new JSONObject(response.body().string());
                        System.out.println(response.body().string());

                        // getString throws JSONException when "status", "message" or "balance" is
                        // missing, and that is caught and logged below without any UI change.
                        if (jsonRESULTS.getString("status").equals("success")) {

                            // Static fields, so the latest message and balance stay visible to any
                            // code reading AdConfig.WalletInfo after this callback.
                            AdConfig.WalletInfo.message = jsonRESULTS.getString("message");
                            Log.w("msg", "saveDomesticRequest -  msg :- " + AdConfig.WalletInfo.message);

                            AdConfig.WalletInfo.balance = jsonRESULTS.getString("balance");
                            Log.w("msg", "saveDomesticRequest -  balance :- " + AdConfig.WalletInfo.balance);

                            // mApp is updated first so that getBalance on the following lines
                            // already returns the new value.
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            // Writes straight into a static view held by HomeActivity, so the home
                            // screen shows the new balance without reloading.
                            HomeActivity.balanceText.setText(AdConfig.WalletInfo.balance);
                            balanceView.setText("\u20B9."+mApp.getBalance());
                            Log.w("msg", "balanceTransferRequestResp() - BalanceTransferRequest balance :- " + AdConfig.WalletInfo.balance);

                            CommonUtils.showAlertDialog(getActivity(), AdConfig.WalletInfo.message);
                            showAd();
                            clearAmount();

                        } else {
                            // The server's own message is shown for any status other than
                            // "success".
                            String error_message = jsonRESULTS.getString("message");
                            Log.w("msg", "fail - error_message :- " + jsonRESULTS.getString("message"));
                            CommonUtils.showAlertDialog(getActivity(), error_message);
                        }

                    } catch (JSONException e1) {
                        ThrowableExtension.printStackTrace(e1);
                    } catch (IOException e1) {
                        ThrowableExtension.printStackTrace(e1);
                    }
                }else {
                    Log.w("msg", "balanceRequestResp() Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Covers network errors and conversion failures; they are logged only and no
                // message reaches the user.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });

    }


    /**
     * Builds a new interstitial on each call and shows it as soon as it finishes loading. Any
     * exception while setting it up is caught and logged, so a failed ad never interrupts the
     * success path that called this.
     */
    private void showAd(){

        try {
        final AdRequest request = new AdRequest.Builder().build();
        final InterstitialAd ad = new InterstitialAd(getActivity());

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Showing from onAdLoaded means the ad appears whenever loading completes, which
                // may be after the success dialog is already on screen.
                if (ad.isLoaded()) {
                    ad.show();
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
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        ad.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

        // With an empty ad unit id no load is started, so onAdLoaded never fires and no ad is
        // shown.
        if (!ad.getAdUnitId().equals(""))
            ad.loadAd(request);
    }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
}

}
