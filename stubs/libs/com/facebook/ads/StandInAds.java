// Part of the Audience Network stand-in (not served by any registry here): what its ads share,
// the main-thread delivery of load results and the plain dialog a shown interstitial is.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

final class StandInAds {
    private StandInAds() {
    }

    static boolean hasPlacementId(String placementId) {
        return placementId != null && placementId.length() > 0;
    }

    static AdError noPlacementId() {
        return new AdError(1001, "No placement id");
    }

    static void onMainThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Shows the ad as a dialog on the context, which must be an Activity. Only its own buttons
     * close it: "Open ad" runs onAction, "Close" runs onClose.
     */
    static void showDialog(Context context, final Runnable onAction, final Runnable onClose) {
        new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage("Interstitial ad")
                .setCancelable(false)
                .setPositiveButton("Open ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAction.run();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClose.run();
                    }
                })
                .show();
    }
}
