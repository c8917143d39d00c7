/*
 * Hosts a single Facebook ads banner inside a fragment and reports its load state on a text label.
 * Each onCreateView inflates the layout, wires the refresh button to loadAd and starts a load.
 * loadAd swaps in a fresh AdView sized for phone or tablet and registers the fragment as its
 * listener. The listener callbacks update the label and the refresh button only for the AdView
 * currently held. onDestroyView detaches that view, and onDestroy releases it.
 */
package com.bridenia.creadit2018.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.utils.AdConfig;

/**
 * Shows one banner at a time. The refresh button appears after a load error and is hidden again
 * when an impression is logged.
 */
public class BannerAdFragment extends Fragment implements AdListener {

    private static final String tag = BannerAdFragment.class.getSimpleName();

    private RelativeLayout adContainer;
    private AdView adView;
    private TextView statusLabel;
    private Button refreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_fb_banner,
          container, false);
        statusLabel = (TextView)fragmentView.findViewById(R.id.bannerStatusLabel);
        adContainer =
          (RelativeLayout)fragmentView.findViewById(R.id.bannerAdContainer);
        refreshButton =
          (Button)fragmentView.findViewById(R.id.refreshBannerButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd();
            }
        });
        loadAd();
        return fragmentView;
    }

    /**
     * Only detaches the AdView. It stays alive until onDestroy, or until the next onCreateView
     * calls loadAd, which destroys it.
     */
    @Override
    public void onDestroyView() {
        adContainer.removeView(adView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    private void loadAd() {
        // A reload replaces the current AdView. The old one leaves the container and gets the same
        // destroy() call as in onDestroy before the reference is dropped.
        if (adView != null) {
            adContainer.removeView(adView);
            adView.destroy();
            adView = null;
        }

        setStatus("Requesting an ad...");
        // Reads a boolean resource, so the size follows the resource qualifiers for the current
        // device configuration.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Tablets get the taller banner size
        adView = new AdView(getActivity(), AdConfig.FacebookAdConfig.banner,
          isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.setAdListener(this);
        adView.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Callbacks from any Ad other than the AdView currently held are ignored, so a late error
        // from a replaced banner cannot overwrite the status.
        if (ad == adView) {
            setStatus("Ad failed to load: " + adError.getErrorMessage());
            if (refreshButton.getVisibility() == View.GONE) {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Clearing the label hides the request message once the banner is showing.
        if (ad == adView) {
            setStatus("");
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(tag, "onAdClicked");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(tag, "onLoggingImpression");
        if (refreshButton.getVisibility() == View.VISIBLE) {
            refreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Touches statusLabel, so it must only run after onCreateView has bound the views.
     */
    private void setStatus(String message) {
        statusLabel.setText(message);
    }
}
