// Stand-in for Audience Network's InterstitialAd (not served by any registry here): loads at once
// on the main thread when it has a placement id; shown, it is a plain dialog that the user closes
// or clicks.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Succeeds for any non-empty placement id without a network request, unlike Audience Network,
     * which fetches an ad from its servers.
     */
    public void loadAd() {
        final boolean ok = StandInAds.hasPlacementId(placementId);
        StandInAds.onMainThread(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener == null) return;
                if (ok) adListener.onAdLoaded(InterstitialAd.this);
                else adListener.onError(InterstitialAd.this, StandInAds.noPlacementId());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        StandInAds.showDialog(context, new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                adListener.onAdClicked(InterstitialAd.this);
                adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
        return true;
    }
}
