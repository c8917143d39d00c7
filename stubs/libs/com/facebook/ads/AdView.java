// Stand-in for Audience Network's banner AdView (not served by any registry here): a plain view
// that says it is an ad, reports its load (and then its impression) on the main thread, and
// reports a tap as a click.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (adSize.height * getResources().getDisplayMetrics().density)));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) adListener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Any non-empty placement id loads here with no network request, unlike the real AdView.
        final boolean ok = StandInAds.hasPlacementId(placementId);
        StandInAds.onMainThread(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener == null) return;
                if (ok) {
                    adListener.onAdLoaded(AdView.this);
                    adListener.onLoggingImpression(AdView.this);
                } else {
                    adListener.onError(AdView.this, StandInAds.noPlacementId());
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
