// Part of the Google Mobile Ads stand-in (not served by any registry here): what its ads share,
// the main-thread delivery of load results and the plain dialog a shown ad is.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

final class StandInAds {
    /** The error code reported for a request without an ad unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private StandInAds() {
    }

    static boolean hasUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.length() > 0;
    }

    static void onMainThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Shows the ad as a dialog on the context, which must be an Activity. Only its own buttons
     * close it: the negative one runs onClose, the positive one runs onAction.
     */
    static void showDialog(Context context, String message, String actionLabel,
            final Runnable onAction, final Runnable onClose) {
        new AlertDialog.Builder(context)
                .setTitle("Ad")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(actionLabel, new DialogInterface.OnClickListener() {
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
