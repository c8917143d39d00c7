package com.bridenia.creadit2018.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.mApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The install task's offer, opened from the task board. While it is open, an app installed from
 * the offer is reported by PackageChangeReceiver, whose gate (PkgInstall100 empty) it arms.
 */
public class InstallDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_display);
        ((TextView) findViewById(R.id.tvTaskName)).setText(mApp.getTaskName());
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
        adView.loadAd(new AdRequest.Builder().build());
        ((RelativeLayout) findViewById(R.id.adView_View)).addView(adView);
        // An empty value arms PackageChangeReceiver's install report for as long as this screen is
        // open.
        mApp.setPkgInstall100("");
    }

    /**
     * Disarms the install report and returns to the task board, as TaskListPolicyActivity's Back
     * does.
     */
    @Override
    public void onBackPressed() {
        // "1" disarms the report before leaving, so an install made after Back is not reported as
        // this task.
        mApp.setPkgInstall100("1");
        // Page 2 is the task board this screen was opened from.
        mApp.setCurrentPositon(2);
        finish();
        // CLEAR_TOP brings back the MainActivity already on the stack and drops the screens above
        // it, rather than stacking a second one.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
