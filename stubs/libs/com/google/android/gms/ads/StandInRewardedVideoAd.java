// Part of the Google Mobile Ads stand-in (not served by any registry here): the rewarded video ad
// that MobileAds hands out. It loads at once on the main thread when it has an ad unit id; shown,
// it is a plain dialog that the user closes early (no reward) or watches to the end (rewarded).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class StandInRewardedVideoAd implements RewardedVideoAd {
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    StandInRewardedVideoAd(Context context) {
        this.context = context;
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        // Any non-empty ad unit id loads here without a network request, unlike the real SDK.
        final boolean ok = StandInAds.hasUnitId(adUnitId);
        StandInAds.onMainThread(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (listener == null) return;
                if (ok) listener.onRewardedVideoAdLoaded();
                else listener.onRewardedVideoAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        StandInAds.showDialog(context, "Rewarded video ad", "Watch to the end", new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewarded(REWARD);
                listener.onRewardedVideoAdClosed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdClosed();
            }
        });
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
    }

    /**
     * Empty here and in pause, unlike the real SDK's lifecycle handling.
     */
    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
