/*
 * Builds a menu screen that, when the device is online, places two banner ads, gives five images
 * click handlers that each open a different task screen with a slide animation, and then requests
 * an interstitial ad that is displayed as soon as it finishes loading. When offline, only a
 * no-network dialog is shown and none of the ads or click handlers are set up. Pressing back
 * finishes this screen and reopens HomeActivity.
 */
package com.bridenia.creadit2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;

public class InsuranceTypeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_type);
        // The whole setup sits behind this check. Offline, the five images get no click listeners,
        // so tapping them does nothing. Also offline, no ad is requested.
        if(CommonUtils.isNetworkConnected(this)) {
            // Both banners use the same banner unit id and size. Each one is attached to its
            // layout container before any load starts.
            AdView topAdView = new AdView(this);
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout topAdContainer = (RelativeLayout) findViewById(R.id.rel_impression_add1);
            topAdContainer.addView(topAdView);
            // A single AdRequest is built here and passed to both loadAd calls below, so the two
            // banners share the same request settings.
            AdRequest adRequest = new AdRequest.Builder().build();

            AdView bottomAdView = new AdView(this);
            bottomAdView.setAdSize(AdSize.BANNER);
            bottomAdView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
            RelativeLayout bottomAdContainer = (RelativeLayout) findViewById(R.id.rel_impression_add2);
            bottomAdContainer.addView(bottomAdView);
            topAdView.loadAd(adRequest);
            bottomAdView.loadAd(adRequest);

            ImageView ivTask1 = (ImageView)findViewById(R.id.ivTask1);
            // The image is registered with BounceView before its click listener is set. The
            // pop-out scale arguments are both 0.0f.
            hari.bounceview.BounceView.addAnimTo(ivTask1).setScaleForPopOutAnim(0.0f, 0.0f);

            ivTask1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(InsuranceTypeActivity.this, Task1Activity.class);
                        // NEW_TASK with CLEAR_TOP means that if Task1Activity already runs in the
                        // task, the activities above it are removed instead of a second copy being
                        // stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // overridePendingTransition has to follow startActivity directly to
                        // replace the default transition with the slide_in/slide_out pair.
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            // The second to fifth images repeat the first one's pattern. Only the target activity
            // class changes.
            ImageView ivTask2 = (ImageView)findViewById(R.id.ivTask2);
            hari.bounceview.BounceView.addAnimTo(ivTask2).setScaleForPopOutAnim(0.0f, 0.0f);

            ivTask2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(InsuranceTypeActivity.this, Task2Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            ImageView ivTask3= (ImageView)findViewById(R.id.ivTask3);
            hari.bounceview.BounceView.addAnimTo(ivTask3).setScaleForPopOutAnim(0.0f, 0.0f);

            ivTask3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(InsuranceTypeActivity.this, Task3Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            ImageView ivTask4 = (ImageView)findViewById(R.id.ivTask4);
            hari.bounceview.BounceView.addAnimTo(ivTask4).setScaleForPopOutAnim(0.0f, 0.0f);

            ivTask4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(InsuranceTypeActivity.this, Task4Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

            ImageView ivTask5= (ImageView)findViewById(R.id.ivTask5);
            hari.bounceview.BounceView.addAnimTo(ivTask5).setScaleForPopOutAnim(0.0f, 0.0f);

            ivTask5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(InsuranceTypeActivity.this, Task5Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            // The interstitial is requested only on the online path, after all five listeners are
            // in place.
            loadInterstitialAd();
        }else {
            CommonUtils.showNoNetworkDialog(InsuranceTypeActivity.this);
        }
    }
    /**
     * Builds a new request and interstitial on each call. It sets the listener, then the unit id,
     * then loads. Because onAdLoaded calls show(), the interstitial appears on its own when
     * loading completes. Any exception in setup is printed and swallowed, leaving the screen
     * without an interstitial.
     */
    private void loadInterstitialAd(){
        try{
            AdRequest adRequest = new AdRequest.Builder().build();
            // Declared final so the anonymous listener can call isLoaded() and show() on this same
            // instance.
            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdListener(new AdListener(){
                // These overrides only defer to AdListener. A failed load (onAdFailedToLoad with
                // its error code) or a closed ad triggers nothing further here.
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
                public void onAdOpened() {
                    super.onAdOpened();
                }
                public void onAdClosed() {
                    super.onAdClosed();

                }
                public void onAdLoaded() {
                    // The ad is shown from this callback only when isLoaded() returns true at that
                    // moment; otherwise nothing happens.
                    if (interstitialAd.isLoaded())
                        interstitialAd.show();
                }
            });
            // The unit id is set before the load call, and the check below reads it back.
            interstitialAd.setAdUnitId(AdConfig.AdUnitIds.interstitialId);

            // The request is sent only when the string from interstitialAd.getAdUnitId() is non-empty.
            if(!interstitialAd.getAdUnitId().equals("")) {
                interstitialAd.loadAd(adRequest);
            }
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // finish() runs first so this screen leaves the back stack. The HomeActivity launch
            // that follows still takes effect because finish only schedules the teardown.
            finish();
            Intent intent = new Intent(InsuranceTypeActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }


}
