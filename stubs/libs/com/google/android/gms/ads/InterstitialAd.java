// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry here): loads at once
// on the main thread when it has an ad unit id; shown, it is a plain dialog that the user closes
// or clicks.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The real InterstitialAd throws if the unit id is unset; here the load just fails.
        final boolean ok = StandInAds.hasUnitId(adUnitId);
        StandInAds.onMainThread(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener == null) return;
                if (ok) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        StandInAds.showDialog(context, "Interstitial ad", "Open ad", new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                adListener.onAdLeftApplication();
                adListener.onAdClosed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdClosed();
            }
        });
        if (adListener != null) adListener.onAdOpened();
    }
}
