/*
 * Lets the user turn their balance into a payout. It loads a voucher list from the API into five
 * parallel lists, then binds them to a two-column grid and to three spinners whose selections are
 * kept at the same index. The request button and a grid item click each build a confirmation
 * dialog and, on YES, send a transfer request; from the button, the request is sent only if the
 * balance covers the amount. A success response updates the stored balance and the main activity's
 * balance text. The app bar is sized from the screen width, and its offset progress drives an
 * animation that resizes and moves the avatar and the balance text.
 */
package com.bridenia.creadit2018.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.adapter.PaymentOfferAdapter;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.appbar.AppBarStateChangeListener;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.ClickListener;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashBackCoinOfferFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Each pair holds x at index 0 and y at index 1. animateHeader moves the avatar from its
     * origin towards its target in step with percent.
     */
    private float[] avatarOrigin = new float[2];
    private float[] avatarTarget = new float[2];
    /**
     * Same x/y layout, here for the balance text's start and end points.
     */
    private float[] balanceTarget = new float[2];
    private float[] balanceOrigin = new float[2];
    private CircleImageView avatarView;
    private TextView balanceView;
    /**
     * Parallel lists: index i in each of the five describes the same voucher. They are filled
     * together in loadGiftVouchers and read by position in the spinners, the grid adapter and its
     * click handler.
     */
    ArrayList<String> names = null;
    ArrayList<String> amounts = null;
    ArrayList<String> charges = null;
    ArrayList<String> finalAmounts = null;
    ArrayList<String> logos = null;
    private Spinner paymentTypeSpinner, amountSpinner, finalAmountSpinner;
    private TextView titleView;
    private AppBarLayout appBar;
    private Space spaceView;
    private Toolbar toolbar;
    private AppBarStateChangeListener appBarListener;
    /**
     * Balance text size in pixels, captured before any animation; animateHeader interpolates from
     * it.
     */
    private float balanceTextSize;
    BaseApiService apiService;
    /**
     * Rebuilt on each button tap and read only by that tap's dialog.
     */
    private String requestMessage;
    private Button requestButton;
    private CommonUtils.SessionExpiredDialog sessionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_cash_back_coin_offer, container, false);

        // Initialize API
        apiService = ApiClient.getApiService();

        // Initialize ArrayList
        names = new ArrayList<>();
        amounts = new ArrayList<>();
        charges = new ArrayList<>();
        finalAmounts = new ArrayList<>();
        logos = new ArrayList<>();

        requestButton = (Button) rootView.findViewById(R.id.btnPaymentRequest);

        // Initialize Spinner
        amountSpinner = (Spinner) rootView.findViewById(R.id.spinAmount);
        finalAmountSpinner = (Spinner) rootView.findViewById(R.id.spinFinalAmount);
        // The final amount and payment type spinners are disabled. They only follow the amount
        // spinner through the listener set in setupGiftList.
        finalAmountSpinner.setEnabled(false);
        finalAmountSpinner.setClickable(false);
        paymentTypeSpinner = (Spinner) rootView.findViewById(R.id.spinPaymentType);
        paymentTypeSpinner.setEnabled(false);
        paymentTypeSpinner.setClickable(false);

        // Handle network Available and Not Available Scenario
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // Load Gift Voucher List
            loadGiftVouchers();
        } else {
            // With no network nothing is loaded, so the spinners hold no items and the button's
            // null check returns early.
            CommonUtils.showNoNetworkDialog(getActivity());
        }

        // Handle network Available and Not Available Scenario
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // Set up Ads
            try {
                // Load Interstitial Ad
                loadInterstitialAd();

                // Banner Ad Setup
                RelativeLayout adContainer = (RelativeLayout) rootView.findViewById(R.id.rlAds);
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
            } catch (Exception e) {

            }
        }

        // Inititalaize View
        initViews();
        initAppBar();

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hari.bounceview.BounceView.addAnimTo(v).setScaleForPopOutAnim(0.0F, 0.0F);
                // The spinners hold items only after setupGiftList has run; until then there is
                // nothing to request.
                if (paymentTypeSpinner.getSelectedItem() == null) return;
                String paymentName = paymentTypeSpinner.getSelectedItem().toString();
                // After setupGiftList has run, all three spinners hold the same number of items
                // and the amount listener keeps them on one index, so these three values belong to
                // the same voucher.
                String amount = amountSpinner.getSelectedItem().toString();
                String finalAmount = finalAmountSpinner.getSelectedItem().toString();

                Log.w("msg", "Pass Data Is :-" + paymentName + "\namount1 :- " + amount + "\nUser Id :- " + mApp.getUserId() + "\nfinalAmount1 :- " + finalAmount);

                // Date
                Date now = Calendar.getInstance().getTime();
                Log.w("msg", "date1 = " + now);

                // GetFormatted Date
                String pattern = "dd-MMM-yyyy";
                // Formats with the default locale: a two-digit day, an abbreviated month name and
                // a four-digit year for the dialog text.
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                String date = dateFormat.format(now);
                Log.w("msg", "dateFormat :- " + dateFormat);

                // A case-insensitive match on the payment name picks the rupee symbol string
                // resource; every other name gets a "$" sign.
                if (paymentName.toUpperCase().equals("Paytm".toUpperCase())) {
                    requestMessage = "Hey " + mApp.getUsername() + ", Can you reedim " + getString(R.string.ruppies_symbol) + " " + finalAmount + " amount as at " + date + " .\n\nDo you want to request for payment?";
                } else {
                    requestMessage = "Hey " + mApp.getUsername() + ", Can you reedim $ " + finalAmount + " amount as at " + date + " .\n\nDo you want to request for payment?";
                }

                // Not cancelable, so only YES or NO closes it, and NO does nothing.
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.appicon)
                        .setTitle("Request Payment")
                        .setMessage(requestMessage)
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Commas are stripped and both sides are parsed as int. For
                                // example, balance "1,500" and amount "500" give 1500 >= 500, so
                                // the request is sent; with amount "2,000" the alert is shown
                                // instead. A value with a decimal point or other non-digits throws
                                // NumberFormatException here.
                                if (Integer.parseInt(mApp.getBalance().replace(",", "")) >= Integer.parseInt(amount.replace(",", ""))) {
                                    requestBalanceTransfer(mApp.getUserId(), paymentName, amount, finalAmount);
                                } else {
                                    // Display Messages
                                    CommonUtils.showAlertDialog(getActivity(), "- Not enough money in your account!!!\n- Please complate your task and earn more.\n- Thanking You.");
                                }
                            }

                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        return rootView;
    }

    /**
     * Finds the views used by the header animation and the grid, and shows the balance cached in
     * mApp.
     */
    private void initViews() {
        appBar = (AppBarLayout) rootView.findViewById(R.id.app_bar);
        avatarView = (CircleImageView) rootView.findViewById(R.id.imageView_avatar);
        titleView = (TextView) rootView.findViewById(R.id.toolbar_title);
        balanceView = (TextView) rootView.findViewById(R.id.tvMyBalance);
        balanceView.setText(mApp.getBalance());
        spaceView = (Space) rootView.findViewById(R.id.space);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    private void initAppBar() {
        // Captured before the listener is registered, so it is the unanimated size.
        balanceTextSize = balanceView.getTextSize();
        resizeAppBar();
        registerAppBarListener();
    }

    // App bar height is 9/16 of the screen width
    private void resizeAppBar() {
        DisplayMetrics dm = CommonUtils.getDisplayMetrics(getActivity());
        // For example, a 1080 px wide screen gives 1080 * 9 / 16 = 607 px after integer division;
        // requestLayout applies the changed height.
        appBar.getLayoutParams().height = dm.widthPixels * 9 / 16;
        appBar.requestLayout();
    }

    private void registerAppBarListener() {
        // Only the progress callback is used: percent is passed straight to animateHeader on every
        // offset change.
        appBarListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
            }

            @Override
            public void onProgressChanged(State state, float percent) {
                animateHeader(percent);
            }
        };
        appBar.addOnOffsetChangedListener(appBarListener);
    }

    /**
     * Interpolates the header linearly in percent. At 0 the avatar is 80 dp with no shift and the
     * balance text keeps its starting size; at 1 the avatar is 32 dp and shifted fully towards
     * avatarTarget, and the balance text takes the title's size and is shifted towards
     * balanceTarget.
     */
    private void animateHeader(float percent) {
        // animate logo
        float avatarSize = 80 - (80 - 32) * percent;
        float avatarSizePx = CommonUtils.dpToPx(80, getActivity());
        float scaledAvatarSizePx = CommonUtils.dpToPx(avatarSize, getActivity());
        // The horizontal shift is reduced by half the size loss, so the shrinking avatar stays
        // centred on its path. The vertical shift below subtracts the full size loss.
        float cx = avatarTarget[0] - avatarOrigin[0] - (avatarSizePx - scaledAvatarSizePx) / 2;
        float cy = avatarTarget[1] - avatarOrigin[1] - (avatarSizePx - scaledAvatarSizePx) / 1;
        float deltaX = cx * percent;
        float deltaY = cy * percent;

        // Width and height are set on the existing layout params so the avatar stays square; the
        // translations are applied on top of its laid-out position.
        avatarView.getLayoutParams().width = Math.round(scaledAvatarSizePx);
        avatarView.getLayoutParams().height = Math.round(scaledAvatarSizePx);
        avatarView.setTranslationX(deltaX);
        avatarView.setTranslationY(deltaY);

        // Animate TextView
        float textSize = balanceTextSize - (balanceTextSize - titleView.getTextSize()) * percent;
        // A copy of the view's paint, so measuring at the interpolated size leaves the view's own
        // paint alone until setTextSize below.
        Paint textPaint = new Paint(balanceView.getPaint());
        textPaint.setTextSize(textSize);
        float balanceWidth = CommonUtils.measureTextWidth(textPaint, balanceView.getText().toString());
        textPaint.setTextSize(balanceTextSize);

        // The same copy, reset to the starting size, measures the unshrunk width.
        float fullBalanceWidth = CommonUtils.measureTextWidth(textPaint, balanceView.getText().toString());
        // When the title is wider than the shrunk text, the x shift is reduced by half the width
        // lost. For example, a full width of 200 px and a shrunk width of 150 px give 25 px;
        // otherwise there is no correction.
        float deltaCx = titleView.getWidth() > balanceWidth ? (fullBalanceWidth - balanceWidth) / 2 : 0;
        float balanceCx = balanceTarget[0] - balanceOrigin[0] - deltaCx;
        float balanceCy = balanceTarget[1] - balanceOrigin[1];
        float deltaBalanceX = balanceCx * percent;
        float deltaBalanceY = balanceCy * percent;
        // getTextSize returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid scaling
        // it a second time.
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        balanceView.setTranslationX(deltaBalanceX);
        balanceView.setTranslationY(deltaBalanceY);
    }

    /**
     * Creates an interstitial that shows itself from onAdLoaded. The other listener callbacks only
     * call the base class, and any setup exception is printed.
     */
    private void loadInterstitialAd() {
        // Interstitial Ad Initialization
        try {
            // Create an ad request.
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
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

    /**
     * Fetches the voucher list. On success, each content element adds one entry to all five
     * parallel lists before setupGiftList binds them to the views.
     */
    private void loadGiftVouchers() {
        Call<ResponseBody> call = apiService.getGiftVoucherList();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Check Response is Successfull
                if (response.isSuccessful()) {
                    try {
                        // The whole body is read once and parsed; its status field selects
                        // success, session_expired or the message alert.
                        JSONObject respJsonObject = new JSONObject(response.body().string());

                        String status = respJsonObject.getString("status");
                        if (status.equals("success")) {
                            // Gift Voucher Array
                            JSONArray jsonArray = respJsonObject.getJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                String amount = jsonObject.getString("amount");
                                String charge = jsonObject.getString("charge");
                                // A missing key in any element throws JSONException, which ends
                                // the loop with the lists holding only the earlier elements and
                                // skips setupGiftList.
                                String finalAmount = jsonObject.getString("finalAmount");
                                String logo = jsonObject.getString("logo");

                                // adding voucher info to the lists
                                names.add(name);
                                amounts.add(amount);
                                charges.add(charge);
                                finalAmounts.add(finalAmount);
                                logos.add(logo);
                            }

                            // Call Setup List Method
                            try {
                                // Any exception from binding the lists is discarded, leaving the
                                // grid and spinners unbound.
                                setupGiftList();
                            } catch (Exception e) {

                            }
                        } else if (respJsonObject.getString("status").equals("session_expired")) {
                            String message = respJsonObject.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = respJsonObject.getString("message");

                            // Display Messages
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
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
     * Called from the voucher callback after every list is filled. It binds the three spinners and
     * a two-column grid to those same lists.
     */
    private void setupGiftList() {
        //RecyclerView
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Final Amount Spinner Setup
        ArrayAdapter<String> finalAmountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, finalAmounts);
        // Bulid list
        finalAmountSpinner.setAdapter(finalAmountAdapter);

        // Payment Type Spinner Setup
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names);
        // Bulid list
        paymentTypeSpinner.setAdapter(nameAdapter);

        ArrayAdapter<String> amountAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, amounts);
        // Bulid list
        amountSpinner.setAdapter(amountAdapter);

        // Amount Spinner item Select Listener keeps the other spinners in step
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Using the same position in every spinner works because the lists are parallel.
                // For example, picking the third amount selects the third final amount and the
                // third payment name.
                finalAmountSpinner.setSelection(position);
                paymentTypeSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The grid's click handler reads the three lists at pos, so the tapped cell's voucher is
        // what gets requested.
        PaymentOfferAdapter adapter = new PaymentOfferAdapter(getActivity(), names, amounts, charges, finalAmounts, logos, new ClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                hari.bounceview.BounceView.addAnimTo(v).setScaleForPopOutAnim(0.0F, 0.0F);

                Log.w("msg", "clicked position:" + names.get(pos));
                final String name = names.get(pos);
                final String amount = amounts.get(pos);
                final String finalAmount = finalAmounts.get(pos);

                Log.w("msg", "Pass Data Is :-" + name + "\namount1 :- " + amount + "\nUser Id :- " + mApp.getUserId() + "\nfinalAmount1 :- " + finalAmount);

                // Date
                Date now = Calendar.getInstance().getTime();
                Log.w("msg", "date1 = " + now);

                // GetFormatted Date
                String pattern = "dd-MMM-yyyy";
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                String date = dateFormat.format(now);
                Log.w("msg", "dateFormat :- " + dateFormat);

                // This dialog shows the coin balance from mApp, not the voucher amount.
                String requestMessage = "Hey " + mApp.getUsername() + ", you have " + mApp.getBalance() + " coins in your account as at " + date + " .\n\nDo you want to request for payment?";

                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.appicon)
                        .setTitle("Request Coin")
                        .setMessage(requestMessage)
                        .setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestBalanceTransfer(mApp.getUserId(), name, amount, finalAmount);
                            }

                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

        // Set Adapter
        recyclerView.setAdapter(adapter);
    }

    // Balance Request Service Method
    private void requestBalanceTransfer(String userId, String paymentName, String amount, String finalAmount) {
        // Sends the user id, payment name, amount and final amount. On success, the returned
        // message and balance go into the static AdConfig.WalletInfo fields, mApp's stored balance
        // and MainActivity's static balance text, and then the message is shown.
        Call<ResponseBody> call = apiService.saveDomesticRequest(userId, paymentName, amount, finalAmount);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Check Response is Successfull
                if (response.isSuccessful()) {
                    try {
                        JSONObject respJsonObject = new JSONObject(response.body().string());
                        System.out.println(response.body().string());

                        String status = respJsonObject.getString("status");
                        if (status.equals("success")) {
                            // WalletInfo fields are static, so the latest message and balance are
                            // visible to any code that reads them after this callback.
                            AdConfig.WalletInfo.message = respJsonObject.getString("message");
                            Log.w("msg", "saveDomesticRequest -  msg :- " + AdConfig.WalletInfo.message);

                            AdConfig.WalletInfo.balance = respJsonObject.getString("balance");
                            Log.w("msg", "saveDomesticRequest -  balance :- " + AdConfig.WalletInfo.balance);

                            // Update User Balance
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            // Main Activity Balance Update
                            MainActivity.balanceView.setText(AdConfig.WalletInfo.balance);

                            Log.w("msg", "balanceTransferRequestResp() - BalanceTransferRequest balance :- " + AdConfig.WalletInfo.balance);

                            // Display Message
                            CommonUtils.showAlertDialog(getActivity(), AdConfig.WalletInfo.message);
                        } else if (respJsonObject.getString("status").equals("session_expired")) {
                            String message = respJsonObject.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            // Cancelable here, unlike the session dialog in loadGiftVouchers.
                            sessionDialog.setCancelable(true);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = respJsonObject.getString("message");
                            Log.w("msg", "fail - error_message :- " + respJsonObject.getString("message"));

                            // Display Messages
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        // IO and JSON failures are only printed, so the user sees no dialog for
                        // them.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // Response.isSuccessful() is false when the response code is >299
                    // Handle the server error here
                    Log.w("msg", "balanceRequestResp() Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Executes on network Error
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
