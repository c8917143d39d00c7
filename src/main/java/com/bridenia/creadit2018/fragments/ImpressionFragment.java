package com.bridenia.creadit2018.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.activitys.InstallDisplayActivity;
import com.bridenia.creadit2018.activitys.MainActivity;
import com.bridenia.creadit2018.activitys.TaskListPolicyActivity;
import com.bridenia.creadit2018.activitys.MyTaskFragment;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.ClickListener;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImpressionFragment extends Fragment implements RewardedVideoAdListener {
    private LinearLayout videoLayout,impressionLayout,installLayout,clickLayout;
    private Button nextButton;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static int clickedPosition;
    public static int totalImpressions, totalVideos, totalClicks, totalInstalls;
    private int successImpressions,successVideos,successClicks,successInstalls;
    private View rootView;
    private TextView taskNameView,impressionTotalView, impressionSuccessView,impressionFailView,
            videoTotalView, videoSuccessView, videoFailView,
            installTotalView,installSuccessView,installFailView,
            clickTotalView,clickSuccessView,clickFailView;

    private ImageView videoIcon,impressionIcon,installIcon,clickIcon;

    private ArrayList<String> taskTitles,totalLabels,successLabels,failLabels;
    private RecyclerView recyclerView;
    private CommonUtils.SessionExpiredDialog sessionDialog;
    BaseApiService apiService;
    String rewardFlag, wifiFlag;

    public static Integer dayOfMonth;
    private static RewardedVideoAd rewardedAd;
    int rewardEarned = 0;

    InterstitialAd interstitialAd;

    /************************************
     * 							   *
     *  	Fragment Lifecycle Methods	   *
     * 							   *
     ************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_impression, container, false);
        apiService = ApiClient.getApiService();


        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("d");
        dayOfMonth = Integer.valueOf(formatter.format(today));
        Log.w("msg","Date :- "+dayOfMonth);

        if(CommonUtils.isNetworkConnected(getActivity())){
            //load task data
            loadTaskData();
        }else{
            CommonUtils.showNoNetworkDialog(getActivity());
        }

        mApp.setTaskIndex(0);

        if (mApp.getTaskBg().equals("1")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_1);
        }
        else if (mApp.getTaskBg().equals("2")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_2);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_2);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_2);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_2);
        }
        else if (mApp.getTaskBg().equals("3")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_3);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_3);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_3);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_3);
        }
        else if (mApp.getTaskBg().equals("4")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_4);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_4);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_4);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_4);
        }
        else if (mApp.getTaskBg().equals("5")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_5);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_5);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_5);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_5);
        }

        else if (mApp.getTaskBg().equals("6")){
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_6);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_6);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_6);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_6);
        }
        else {
            rootView.findViewById(R.id.llVideo).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llImpressions).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llInstall).setBackgroundResource(R.drawable.task_bg_1);
            rootView.findViewById(R.id.llClick).setBackgroundResource(R.drawable.task_bg_1);
        }

        /*************************
         * 			    *
         * 	  UI Initialization	*
         * 			    *
         *************************/

        taskNameView = (TextView)rootView.findViewById(R.id.tvTaskName);
        taskNameView.setText(""+  mApp.getTaskName());


        videoLayout = (LinearLayout)rootView.findViewById(R.id.mainVideo);
        clickLayout = (LinearLayout)rootView.findViewById(R.id.mainClick);
        impressionLayout = (LinearLayout)rootView.findViewById(R.id.mainImpression);
        installLayout = (LinearLayout)rootView.findViewById(R.id.mainInstall);

        nextButton = (Button)rootView.findViewById(R.id.next_taskads_btn);

        /************************
         * 			   *
         * 	Text view labels  *
         * 			   *
         ************************/
        /* Impression  */
        impressionTotalView = (TextView)rootView.findViewById(R.id.tvImpressionTotal);
        impressionSuccessView = (TextView)rootView.findViewById(R.id.tvImpressionSuccess);
        impressionFailView = (TextView)rootView.findViewById(R.id.tvImpressionFail);

        /* Video Ad Task */
        videoTotalView = (TextView)rootView.findViewById(R.id.tvVideoTotal);
        videoSuccessView = (TextView)rootView.findViewById(R.id.tvVideoSuccess);
        videoFailView = (TextView)rootView.findViewById(R.id.tvVideoFail);

        /* Install Task */
        installTotalView = (TextView)rootView.findViewById(R.id.tvInstallTotal);
        installSuccessView = (TextView)rootView.findViewById(R.id.tvInstallSuccess);
        installFailView = (TextView)rootView.findViewById(R.id.tvInstallFail);

        /* Click Task */
        clickTotalView = (TextView)rootView.findViewById(R.id.tvClickTotal);
        clickSuccessView = (TextView)rootView.findViewById(R.id.tvClickSuccess);
        clickFailView = (TextView)rootView.findViewById(R.id.tvClickFail);


        /**************************
         *		   *
         * 	 Images Label 	    *
         * 		   *
         **************************/
        impressionIcon = (ImageView) rootView.findViewById(R.id.llImpressions);


        videoIcon = (ImageView) rootView.findViewById(R.id.llVideo);


        installIcon = (ImageView) rootView.findViewById(R.id.llInstall);


        clickIcon = (ImageView) rootView.findViewById(R.id.llClick);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
        interstitialAd.loadAd(adRequest);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedAd.setRewardedVideoAdListener(this);

        loadRewardAd();

        /********************************
         *									 *
         * 			button Click Events  	 *
         *									 *
         ********************************/


        /* Next Task Click */
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mApp.getCallVideoTask().equals("install"))
                {
                    onInstallClick();
                }
                else
                {
                    onClickTaskClick();
                }

            }
        });

        /* Play Video Click */

        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick();
            }
        });

        /* Install Icon Click */
        installIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInstallClick();
            }
        });

        /* Click Task Icon Click */
        clickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTaskClick();
            }
        });


        return rootView;

    }

    /************************
     * 			   *
     * 	   Button Methods 	   *
     * 			   *
     ************************/
    public void onInstallClick(){
        if(installTotalView.getText().toString().toUpperCase().equals("00".toUpperCase()))
        {
            Toast.makeText(getActivity(),"Wait until load task data!!!",Toast.LENGTH_SHORT).show();
        }
        else if(installTotalView.getText().toString().toUpperCase().equals(installSuccessView.getText().toString().toUpperCase()))
        {
            onImpressionClick();
        }
        else
        {
            startActivity(new Intent(getActivity(), InstallDisplayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
            getActivity().finish();

        }

    }

    public void onClickTaskClick() {
        if(clickTotalView.getText().toString().toUpperCase().equals("00".toUpperCase()))
        {
            Toast.makeText(getActivity(),"Wait until load task data!!!",Toast.LENGTH_SHORT).show();
        }
        else if(clickTotalView.getText().toString().toUpperCase().equals(clickSuccessView.getText().toString().toUpperCase()))
        {
            onImpressionClick();
        }
        else
        {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                final InterstitialAd interstitial = new InterstitialAd(getActivity());
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // show the interstitial as soon as it has loaded
                        if (interstitial.isLoaded())
                            interstitial.show();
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
                        mApp.setClickConfigAds("111");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        mApp.setClickConfigAds("111aaa");
                        Log.w("msg","onAdLeftApplication() ");

                    }
                });
                interstitial.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
                Log.w("msg","onLoad Id is :- "+AdConfig.AdUnitIds.interstitialId);
                if (!interstitial.getAdUnitId().equals("")){
                    interstitial.loadAd(adRequest);
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);

            }
        }


    }


    public void onVideoClick() {
        if(videoTotalView.getText().toString().toUpperCase().equals("00".toUpperCase()))
        {
            Toast.makeText(getActivity(),"Wait until load task data!!!",Toast.LENGTH_SHORT).show();
        }
        else if(videoTotalView.getText().toString().toUpperCase().equals(videoSuccessView.getText().toString().toUpperCase()))
        {
            Toast.makeText(getActivity(),"Today "+mApp.getTaskName()+" quota is complited!!!.Try upto next DAY.",Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                if (rewardedAd.isLoaded()){
                    // Not started from a grid cell: the reward marks the next video cell.
                    clickedPosition = totalImpressions + successVideos;
                    rewardedAd.show();
                }
            } else
                CommonUtils.showNoNetworkDialog(getActivity());

        }

    }
    public void onImpressionClick() {
        if(impressionTotalView.getText().toString().toUpperCase().equals("00".toUpperCase()))
        {
            Toast.makeText(getActivity(),"Wait until load task data!!!",Toast.LENGTH_SHORT).show();
        }
        else if(impressionTotalView.getText().toString().toUpperCase().equals(impressionSuccessView.getText().toString().toUpperCase()))
        {
            onVideoClick();
        }
        else
        {

            try {
                getActivity().finish();
                startActivity(new Intent(getActivity(), TaskListPolicyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

        }


    }


    /************************************
     * 							   *
     * 	   Server Method Requested 		   *
     * 							   *
     ************************************/
    private void loadTaskData() {
        Call<ResponseBody> responseCall = apiService.getClickConfigs(mApp.getUserId(), mApp.getTaskName());
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A task board replaced before its reply came (another tab tapped) has no activity.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (json.getString("status").equals("success")) {
                            AdConfig.ImpressionInfo.message = json.getString("message");
                            AdConfig.ImpressionInfo.totalImpression = json.getString("totalImpression");
                            AdConfig.ImpressionInfo.successImpression = json.getString("successImpression");
                            AdConfig.ImpressionInfo.failImpression = json.getString("failImpression");

                            mApp.setTotalImpression(json.getString("totalImpression"));
                            mApp.setSuccessImpression(json.getString("successImpression"));
                            mApp.setFailImpression(json.getString("failImpression"));
                            impressionTotalView.setText(mApp.getTotalImpression());
                            impressionSuccessView.setText(mApp.getSuccessImpression());
                            impressionFailView.setText(mApp.getFailImpression());

                            AdConfig.ImpressionInfo.totalInstall = json.getString("totalInstall");
                            AdConfig.ImpressionInfo.successInstall = json.getString("successInstall");
                            AdConfig.ImpressionInfo.failInstall = json.getString("failInstall");
                            mApp.setTotalInstall(json.getString("totalInstall"));
                            mApp.setSuccessInstall(json.getString("successInstall"));
                            mApp.setFailInstall(json.getString("failInstall"));
                            installTotalView.setText(mApp.getTotalInstall());
                            installSuccessView.setText(mApp.getSuccessInstall());
                            installFailView.setText(mApp.getFailInstall());


                            AdConfig.ImpressionInfo.totalVideo = json.getString("totalVideo");
                            AdConfig.ImpressionInfo.successVideo = json.getString("successVideo");
                            AdConfig.ImpressionInfo.failVideo = json.getString("failVideo");
                            mApp.setTotalVideo(json.getString("totalVideo"));
                            mApp.setSuccessVideo(json.getString("successVideo"));
                            mApp.setFailVideo(json.getString("failVideo"));
                            videoTotalView.setText(mApp.getTotalVideo());
                            videoSuccessView.setText(mApp.getSuccessVideo());
                            videoFailView.setText(mApp.getFailVideo());

                            AdConfig.ImpressionInfo.totalClick = json.getString("totalClick");
                            AdConfig.ImpressionInfo.successClick = json.getString("successClick");
                            AdConfig.ImpressionInfo.failClick = json.getString("failClick");

                            Log.w("msg","getWalletinfoResp() - message :- "+ AdConfig.ImpressionInfo.message);

                            mApp.setTotalClick(json.getString("totalClick"));
                            mApp.setSuccessClick(json.getString("successClick"));
                            mApp.setFailClick(json.getString("failClick"));
                            clickTotalView.setText(mApp.getTotalClick());
                            clickSuccessView.setText(mApp.getSuccessClick());
                            clickFailView.setText(mApp.getFailClick());


                            Date today = Calendar.getInstance().getTime();
                            // The whole date (yyyyMMdd), so the same day of another month is a new day.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                            Integer todayDate = Integer.valueOf(formatter.format(today));
                            prefs = getActivity().getSharedPreferences(mApp.getTaskName(), Context.MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            successImpressions = Integer.parseInt(json.getString("successImpression"));
                            successVideos = Integer.parseInt(json.getString("successVideo"));
                            successClicks = Integer.parseInt(json.getString("successClick"));
                            successInstalls = Integer.parseInt(json.getString("successInstall"));

                            // Total
                            totalImpressions = Integer.parseInt(json.getString("totalImpression"));
                            totalVideos = Integer.parseInt(json.getString("totalVideo"));
                            totalClicks = Integer.parseInt(json.getString("totalClick"));
                            totalInstalls = Integer.parseInt(json.getString("totalInstall"));
                            if(prefs.getInt("key_name2",0)==0){
                                Log.w("msg","****** First time Add Date ******");
                                prefsEditor.putInt("key_name2",todayDate);
                                prefsEditor.commit();

                                // Impression Task
                                if(successImpressions != 0){
                                    for (int i =0; i<= successImpressions -1; i++){
                                        Log.w("msg","For Impression--> "+(successImpressions-1));
                                        prefsEditor.putString( "key"+i,"connect"+i);
                                        prefsEditor.commit();
                                        prefsEditor.apply();

                                    }
                                }

                                // Video Task
                                if(successVideos != 0){
                                    for (int i =0; i<= successVideos -1; i++){
                                        Log.w("msg","For Video --> "+(successVideos-1));
                                        prefsEditor.putString( "key"+(totalImpressions+i),"connect"+(totalImpressions+i));
                                        prefsEditor.commit();
                                        prefsEditor.apply();

                                    }
                                }

                                // Click Task
                                if(successClicks != 0) {
                                    for (int i =0; i<= successClicks -1; i++){
                                        Log.w("msg","For Click --> "+(successClicks-1));
                                        prefsEditor.putString( "key"+(totalImpressions+totalVideos+i),"connect"+(totalImpressions+totalVideos+i));
                                        prefsEditor.commit();
                                        prefsEditor.apply();


                                    }
                                }

                                // Install Task
                                if(successInstalls != 0) {
                                    for (int i =0; i<= successInstalls -1; i++){
                                        Log.w("msg","For Install --> "+(successInstalls-1));
                                        prefsEditor.putString( "key"+(totalImpressions+totalVideos+totalClicks+i),"connect"+(totalImpressions+totalVideos+totalClicks+i));
                                        prefsEditor.commit();
                                        prefsEditor.apply();

                                    }
                                }

                            }

                            int savedDate = prefs.getInt("key_name2",0);
                            if(todayDate != savedDate){
                                Log.w("msg","Data Clear");
                                prefsEditor.clear();
                                prefsEditor.commit();
                            }else{
                                Log.w("msg","Dtae match :- "+todayDate+"=="+savedDate);
                            }


                            // show on UI
                            try {
                                if (CommonUtils.isNetworkConnected(getActivity())) {
                                    recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));


                                    int totalCount = totalImpressions + totalVideos + totalClicks + totalInstalls;
                                    if(totalCount<= 20) {
                                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

                                    } else if(totalCount <=30){
                                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

                                    } else if(totalCount <=33){
                                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));

                                    } else {
                                        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
                                    }

                                    Log.w("msg", "TotalCount :- " + totalCount);
                                    checkConnectedKeys("key", "value", totalCount);
                                    recyclerView.setAdapter(new TaskAdapter(getActivity(), totalCount, new ClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            clickedPosition = position;
                                            Log.w("msg", "clicked position:" + clickedPosition);

                                            // impression task
                                            if(clickedPosition <= totalImpressions-1 && totalImpressions !=0){
                                                Log.w("msg", "TotImpression :" + clickedPosition);
                                                try {
                                                    getActivity().finish();
                                                    startActivity(new Intent(getActivity(), TaskListPolicyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                                                } catch (Exception e) {
                                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                                }

                                            }
                                            // video task
                                            else if(clickedPosition <= (totalImpressions+ totalVideos)-1 && totalVideos !=0){
                                                Log.w("msg", "TotVideo :" + clickedPosition);

                                                if (CommonUtils.isNetworkConnected(getActivity())) {
                                                    if (rewardedAd.isLoaded()){
                                                        rewardedAd.show();
                                                    }

                                                } else
                                                    CommonUtils.showNoNetworkDialog(getActivity());

                                            }
                                            // click task
                                            else if(clickedPosition <= (totalImpressions+ totalVideos+ totalClicks)-1 && totalClicks !=0)
                                            {
                                                Log.w("msg", "TotClick :" + clickedPosition);
                                                try{
                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    final InterstitialAd interstitial = new InterstitialAd(getActivity());
                                                    interstitial.setAdListener(new AdListener() {

                                                        @Override
                                                        public void onAdLoaded() {
                                                            // show the interstitial as soon as it has loaded
                                                            if (interstitial.isLoaded())
                                                                interstitial.show();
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
                                                            mApp.setClickConfigAds("111");
                                                        }

                                                        @Override
                                                        public void onAdLeftApplication() {
                                                            super.onAdLeftApplication();
                                                            mApp.setClickConfigAds("111aaa");
                                                            Log.w("msg","onAdLeftApplication() ");

                                                        }
                                                    });
                                                    interstitial.setAdUnitId(AdConfig.AdUnitIds.interstitialId);
                                                    Log.w("msg","onLoad Id is :- "+AdConfig.AdUnitIds.interstitialId);
                                                    if (!interstitial.getAdUnitId().equals("")){
                                                        interstitial.loadAd(adRequest);
                                                    }
                                                }catch(Exception ex){
                                                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                                                }

                                            }
                                            // install task
                                            else if(clickedPosition <= (totalImpressions + totalVideos + totalClicks+ totalInstalls)-1 && totalInstalls!=0){
                                                Log.w("msg", "TotInstall :" + clickedPosition);
                                                startActivity(new Intent(getActivity(), InstallDisplayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                                                getActivity().finish();

                                            }

                                        }
                                    }));
                                } else
                                    CommonUtils.showNoNetworkDialog(getActivity());

                            } catch (Exception e) {
                                Log.w("msg", "Problem Occured 222!!");
                            }


                            // Get Title list
                            taskTitles = new ArrayList<>();
                            taskTitles.add("Video Task");
                            taskTitles.add("Impression Task");
                            taskTitles.add("Install Task");
                            taskTitles.add("Click Task");

                            totalLabels = new ArrayList<>();
                            totalLabels.add(mApp.getTotalVideo());
                            totalLabels.add(mApp.getTotalImpression());
                            totalLabels.add(mApp.getTotalInstall());
                            totalLabels.add(mApp.getTotalClick());

                            successLabels = new ArrayList<>();
                            successLabels.add(mApp.getSuccessVideo());
                            successLabels.add(mApp.getSuccessImpression());
                            successLabels.add(mApp.getSuccessInstall());
                            successLabels.add(mApp.getSuccessClick());

                            failLabels = new ArrayList<>();
                            failLabels.add(mApp.getFailVideo());
                            failLabels.add(mApp.getFailImpression());
                            failLabels.add(mApp.getFailInstall());
                            failLabels.add(mApp.getFailClick());

                        } else if (json.getString("status").equals("session_expired")) {
                            String message = json.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            String message = json.getString("message");
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    void checkConnectedKeys(String keyPrefix, String valuePrefix, int totalNumber){
        for (int i =1 ; i<=totalNumber; i++){
            if(prefs.getString("key"+i,"").equals("connect"+i)){
                Log.w("connect",prefs.getString("key"+i,"connect"+i));
            }
        }
    }

    /*****************************
     * 			      *
     *    Fragment run Methods    *
     * 			      *
     *****************************/


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sessionDialog != null && sessionDialog.isShowing()) {
            sessionDialog.dismiss();
            sessionDialog = null;
        }
        Log.w("msg", "onDestroyView()");
    }

    /************************************
     * 							   *
     *  	Reward Adds  Methods	   *
     * 							   *
     ************************************/
    private void loadRewardAd() {
        rewardedAd.loadAd(AdConfig.AdUnitIds.rewardedVideo,
                new AdRequest.Builder().build());
        rewardedAd.show();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.w("msg", "onAttach()");
    }
    @Override
    public void onResume() {
        super.onResume();
        rewardedAd.resume(getActivity());

        MyTaskFragment.balanceText.setText(mApp.getBalance());
        if (mApp.getClickConfigAds().equals("111aaa")) {
            mApp.setClickConfigAds("111");
            Log.w("msg", "REWARD");
            rewardEarned = 1;
            rewardFlag = "1";
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isConnected = wifiManager.isWifiEnabled();
            if (isConnected) {
                wifiFlag = "0";
            } else {
                wifiFlag = "1";
            }
            Log.w("msg", "MY Reward!!!");
            saveClickData();

        }else {
            mApp.setClickConfigAds("111");
        }

        Log.w("msg", "onResume() Impression Frag");
    }
    @Override
    public void onPause() {
        super.onPause();
        rewardedAd.pause(getActivity());
        Log.w("msg", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w("msg", "onStop()");
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.w("msg", "onStart() - "+mApp.getClickConfigAds());
        Log.w("msg", "onStart()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rewardedAd.destroy(getActivity());
        Log.w("msg", "onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w("msg", "onDetach()");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.w("msg", "REWARD");
        rewardEarned = 1;

        Log.w("msg", "MY Reward!!!");

        rewardFlag = "1";
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isConnected = wifiManager.isWifiEnabled();
        if (isConnected) {
            wifiFlag = "0";
        } else {
            wifiFlag = "1";
        }

        try {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                try {
                    saveVideoTask();

                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }

            } else
                CommonUtils.showNoNetworkDialog(getActivity());
        } catch (Exception e) {
            Log.w("msg", "Problem Occured !!");
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardEarned == 1) {
            rewardEarned = 0;
            mApp.setCurrentPositon(2);
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }
        else{
            Log.w("msg", "Not Watch Full adds!");
            rewardFlag = "0";
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isConnected = wifiManager.isWifiEnabled();
            if (isConnected) {
                wifiFlag = "0";
            } else {
                wifiFlag = "1";
            }
            try {
                if (CommonUtils.isNetworkConnected(getActivity())) {
                    try {
                        Toast.makeText(getActivity(), "Video not view completely", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }

                } else
                    CommonUtils.showNoNetworkDialog(getActivity());
            } catch (Exception e) {
                Log.w("msg", "Problem Occured !!");
            }

        }
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }
    @Override
    public void onRewardedVideoAdLoaded() {

    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
    public static class TaskAdapter extends RecyclerView.Adapter {

        private final Context context;
        ClickListener itemListener;
        private Integer itemCount;
        private int selectedPosition;

        ArrayList<String> taskNames = null;
        ArrayList<String> totalValues = null;
        ArrayList<String> successValues = null;
        ArrayList<String> failValues = null;
        ArrayList<String> rowLabels = null;

        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            private ItemViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.ivDiamond);

            }
        }

        public TaskAdapter(Context context, Integer itemCount, ClickListener listener) {
            this.context = context;
            this.itemCount = itemCount;
            this.itemListener = listener;
        }


        public ItemViewHolder createItemView(ViewGroup viewGroup, int viewType){

            View itemView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_diamond, viewGroup, false);
            final ItemViewHolder holder = new ItemViewHolder(itemView);

            final ImageView iconView = (ImageView)itemView.findViewById(R.id.ivDiamond);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = holder.getPosition();
                    Log.w("msg", "-----"+prefs.getString("key"+selectedPosition,""));
                    if (prefs.getString("key"+selectedPosition,"").equals("connect"+selectedPosition)){
                        Log.w("msg", "-----If");
                    }
                    else {
                        Log.w("msg","-----Else If - impression_1");
                        itemListener.onItemClick(v,holder.getPosition());
                        if(selectedPosition <= totalImpressions-1 && totalImpressions !=0){
                            Log.w("msg", "TotImpression :" + selectedPosition);
                            try {
                                iconView.setImageResource(R.drawable.impression_1);
                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }

                        }
                        // video task
                        else if(selectedPosition <= (totalImpressions+ totalVideos)-1 && totalVideos !=0) {
                            Log.w("msg", "TotVideo :" + selectedPosition);

                        }
                        // click task
                        else if(selectedPosition <= (totalImpressions+ totalVideos+ totalClicks)-1 && totalClicks !=0)
                        {
                            Log.w("msg", "TotClick :" + selectedPosition);
                        }
                        // install task
                        else if(selectedPosition <= (totalImpressions + totalVideos + totalClicks+ totalInstalls)-1 && totalInstalls!=0){
                            Log.w("msg", "TotInstall :" + selectedPosition);
                            try {
                                iconView.setImageResource(R.drawable.install_1);
                            } catch (Exception e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        }

                    }
                }
            });

            return holder;
        }

        public void onBindItem(ItemViewHolder holder, int position) {

            selectedPosition = position;

            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.iconView.setPadding(8, 8, 8, 8);

            // impression task
            if(position <= totalImpressions-1 &&totalImpressions !=0){
                Log.w("msg", "TotImpression :" + position);
                try {
                    holder.iconView.setImageResource(R.drawable.impression_0);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            // video task
            else if(position <= (totalImpressions+ totalVideos)-1 && totalVideos !=0){
                Log.w("msg", "TotVideo :" + position);
                try {
                    holder.iconView.setImageResource(R.drawable.video_0);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            // click task
            else if(position <= (totalImpressions+ totalVideos+ totalClicks)-1 && totalClicks !=0) {
                Log.w("msg", "TotClick :" + position);
                try {
                    holder.iconView.setImageResource(R.drawable.click_0);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            // install task
            else if(position <= (totalImpressions + totalVideos + totalClicks+ totalInstalls)-1 && totalInstalls!=0){
                Log.w("msg", "TotInstall :" + position);
                try {
                    holder.iconView.setImageResource(R.drawable.install_0);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            if (prefs.getString("key"+position,"").equals("connect"+position)){
                Log.w("msg", "-----"+prefs.getString("key"+position,"").equals("connect"+position));
                // impression task
                if(position <= totalImpressions-1 &&totalImpressions !=0){
                    Log.w("msg", "TotImpression :" + position);
                    try {
                        holder.iconView.setImageResource(R.drawable.impression_1);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                // video task
                else if(position <= (totalImpressions+ totalVideos)-1 && totalVideos !=0){
                    Log.w("msg", "TotVideo :" + position);
                    try {
                        holder.iconView.setImageResource(R.drawable.video_1);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                // click task
                else if(position <= (totalImpressions+ totalVideos+ totalClicks)-1 && totalClicks !=0) {
                    Log.w("msg", "TotClick :" + position);
                    try {
                        holder.iconView.setImageResource(R.drawable.click_1);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
                // install task
                else if(position <= (totalImpressions + totalVideos + totalClicks+ totalInstalls)-1 && totalInstalls!=0){
                    Log.w("msg", "TotInstall :" + position);
                    try {
                        holder.iconView.setImageResource(R.drawable.install_1);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindItem((ItemViewHolder) holder, position);

        }
    }

    private void saveClickData() {
        Call<ResponseBody> responseCall = apiService.saveClickData(mApp.getUserId(), rewardFlag, wifiFlag, mApp.getTaskName());
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (json.getString("status").equals("success")) {

                            AdConfig.ImpressionInfo.message = json.getString("message");
                            AdConfig.WalletInfo.balance = json.getString("balance");
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            MainActivity.balanceView.setText(mApp.getBalance());

                            AdConfig.ImpressionInfo.totalClick = json.getString("totalClick");
                            AdConfig.ImpressionInfo.successClick = json.getString("successClick");
                            AdConfig.ImpressionInfo.failClick = json.getString("failClick");

                            Log.w("msg","saveClickData() - message :- "+ AdConfig.ImpressionInfo.message+"\n Total Click :- "+json.getString("totalClick")+"\n Success Click :- "+json.getString("successClick")+"\n Fail Click :- "+json.getString("failClick"));

                            mApp.setTotalClick(json.getString("totalClick"));
                            mApp.setSuccessClick(json.getString("successClick"));
                            mApp.setFailClick(json.getString("failClick"));
                            clickTotalView.setText(mApp.getTotalClick());
                            clickSuccessView.setText(mApp.getSuccessClick());
                            clickFailView.setText(mApp.getFailClick());

                            prefsEditor.putString( "key"+clickedPosition,"connect"+clickedPosition);
                            prefsEditor.commit();
                            prefsEditor.apply();

                            Toast.makeText(getActivity(), AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();
                            mApp.setCurrentPositon(2);
                            getActivity().startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                        } else if (json.getString("status").equals("session_expired")) {
                            String message = json.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            sessionDialog.show();
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            mApp.setClickConfigAds("111");
                        } else {
                            String message = json.getString("message");
                            CommonUtils.showAlertDialog(getActivity(),message);
                            mApp.setClickConfigAds("111");
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg","getWalletinfoResp Resp FAIL ");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }



    private void saveVideoTask() {
        Call<ResponseBody> responseCall = apiService.saveVideoTaskdata(mApp.getUserId(), rewardFlag, wifiFlag, mApp.getTaskName());
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        System.out.println(response.body().string());
                        if (json.getString("status").equals("success")) {

                            AdConfig.ImpressionInfo.message = json.getString("message");

                            AdConfig.WalletInfo.balance = json.getString("balance");
                            mApp.setBalance(AdConfig.WalletInfo.balance);
                            MainActivity.balanceView.setText(mApp.getBalance());

                            AdConfig.ImpressionInfo.totalVideo = json.getString("totalVideo");
                            AdConfig.ImpressionInfo.successVideo = json.getString("successVideo");
                            AdConfig.ImpressionInfo.failVideo = json.getString("failVideo");
                            mApp.setTotalVideo(json.getString("totalVideo"));
                            mApp.setSuccessVideo(json.getString("successVideo"));
                            mApp.setFailVideo(json.getString("failVideo"));
                            videoTotalView.setText(mApp.getTotalVideo());
                            videoSuccessView.setText(mApp.getSuccessVideo());
                            videoFailView.setText(mApp.getFailVideo());

                            prefsEditor.putString( "key"+clickedPosition,"connect"+clickedPosition);
                            prefsEditor.commit();
                            prefsEditor.apply();

                            Toast.makeText(getActivity(), AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();
                        } else if (json.getString("status").equals("session_expired")) {
                            String message = json.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();

                        } else {
                            String message = json.getString("message");
                            CommonUtils.showAlertDialog(getActivity(),message);
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg","getWalletinfoResp Resp FAIL ");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

}
