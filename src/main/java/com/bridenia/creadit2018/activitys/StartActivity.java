/*
 * Builds a screen with two Google banner ads, a welcome line with the user name, and a text block
 * with the server's static message and the user's referral code. All of it is read from AdConfig
 * and mApp as the splash screen stored them. onCreateView creates the view and both banners, and
 * onDestroyView destroys that pair, so each view lifetime owns its own banners.
 */
package com.bridenia.creadit2018.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.mApp;

import me.grantland.widget.AutofitTextView;

/**
 * A Fragment, not an activity: its whole content comes from onCreateView.
 */
public class StartActivity extends Fragment {

    private View rootView;
    private TextView welcomeView;
    private AutofitTextView joinDescView;
    private AdView adView1, adView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_start, container, false);

        // Add Google Banner

        AdRequest adRequest = new AdRequest.Builder().build();
        // Both banners take AdConfig.AdUnitIds.bannerId as the splash screen left it. One AdRequest
        // serves both loads.
        adView1 = new AdView(getActivity());
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId(AdConfig.AdUnitIds.bannerId);
        RelativeLayout relImp1 = (RelativeLayout) rootView.findViewById(R.id.rel_impression_add1);
        relImp1.addView(adView1);
        adView1.loadAd(adRequest);

        adView2 = new AdView(getActivity());
        adView2.setAdSize(AdSize.BANNER);
        adView2.setAdUnitId(AdConfig.AdUnitIds.bannerId);
        RelativeLayout relImp2 = (RelativeLayout) rootView.findViewById(R.id.rel_impression_add2);
        relImp2.addView(adView2);
        adView2.loadAd(adRequest);

        welcomeView = (TextView) rootView.findViewById(R.id.tvWelcome);
        // The name is read from mApp each time the view is built, so it reflects the value current
        // at that moment.
        welcomeView.setText("Hey,\nWelcome " + mApp.getUsername());
        joinDescView = (AutofitTextView) rootView.findViewById(R.id.tvJoinDesc);
        String referralText = "Use this referral code \"" + mApp.getMyPin() + "\" to create your team.";
        // The message shows only when it is neither empty nor the text "null"; the referral line
        // then follows after three line breaks, so message M and pin 42 give M, two blank lines,
        // then the referral sentence quoting 42.
        if (!mApp.getStaticMessage().equals("null") && !mApp.getStaticMessage().equals("")) {
            if (joinDescView.getVisibility() == View.GONE)
                joinDescView.setVisibility(View.VISIBLE);
            joinDescView.setText(mApp.getStaticMessage() + "\n\n\n" + referralText);
        } else {
            // Without a message, the referral line replaces the text only when the view is
            // visible; a GONE view stays hidden and keeps its layout text.
            if (joinDescView.getVisibility() == View.VISIBLE)
                joinDescView.setText(referralText);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The banners go with the view they were added to.
        adView1.destroy();
        adView2.destroy();
        super.onDestroyView();
    }
}
