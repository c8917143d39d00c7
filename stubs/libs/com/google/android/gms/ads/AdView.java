// Stand-in for Google Mobile Ads' banner AdView (not served by any registry here): a plain view
// that says it is an ad and reports its load on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The ad is done with: no callback comes after this. */
    public void destroy() {
        adListener = null;
    }

    public void loadAd(AdRequest request) {
        // The real AdView throws if the unit id or size is unset; here neither throws.
        final boolean ok = StandInAds.hasUnitId(adUnitId);
        StandInAds.onMainThread(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                if (ok) adListener.onAdLoaded();
                else adListener.onAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
