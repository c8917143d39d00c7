/*
 * Static helpers used across screens: network checks, fixed-text alert dialogs, package and
 * version lookups, phone validation, dp conversion and text measuring, plus loading a full-screen
 * ad and a session-expired dialog. Each helper works from the arguments it is given. The exception
 * is loadInterstitialAd, which stores its ad in the static interstitialAd field that its own load
 * callback later reads back.
 */
package com.bridenia.creadit2018.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.activitys.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Holds the ad from the most recent loadInterstitialAd call. Each call replaces it.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Returns false only when the lookup throws NameNotFoundException. Any package the package
     * manager can resolve counts as installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Counts only mobile and Wi-Fi networks in the CONNECTED state. Other transports give
        // false, and so does one the device lacks (no mobile radio on a Wi-Fi-only tablet).
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * The OK handler is empty. Builder buttons dismiss the dialog after their click, so with
     * setCancelable(false), OK is how this dialog and showAlertDialog's close.
     */
    public static void showNoNetworkDialog(final Activity context) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_wifi)
                .setTitle("Network Info.")
                .setCancelable(false)
                .setMessage("Please check your internet connection!!!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    public static void showAlertDialog(final Activity context, String s) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_alert)
                .setTitle("Alert Me")
                .setCancelable(false)
                .setMessage(s)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * The same dialog as showAlertDialog, except that OK also finishes the given activity.
     */
    public static void showFinishDialog(final Activity context, String s) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_alert)
                .setTitle("Alert Me")
                .setCancelable(false)
                .setMessage(s)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                }).show();
    }


    /**
     * Returns 1 for Wi-Fi and 2 for mobile. It returns 0 when there is no active network or the
     * active one is of another type. Only the active network is inspected, unlike
     * isNetworkConnected, which checks both transports.
     */
    public static int getNetworkType(Context ctx) {
        ConnectivityManager connectivityManager;
        int networkType = 0;
        connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Activity.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.w("msg", "WIFI");
                networkType = 1;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                Log.w("msg", "MOBILE");
                networkType = 2;
            }
        }
        return networkType;
    }

    /**
     * Returns versionCode as a decimal string. Failing to find the app's own package becomes an
     * unchecked exception.
     */
    public static String getVersionCode(Context ctx) {
        try {
            String pkgName = ctx.getPackageName();
            return "" + ctx.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * matches() requires the whole string to be exactly ten ASCII digits: "0123456789" passes,
     * while a leading plus, spaces or dashes fail. A null phone throws from matcher().
     */
    public static boolean isValidPhone(String phone) {
        String expression = "[0-9]{10}";
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp, Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // densityDpi / 160 is pixels per dp. For example, 10 dp on a 480 dpi screen is 10 * 3 = 30
        // px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    @SuppressLint("ResourceType")
    public static void loadInterstitialAd(final Activity context, final boolean autoShow) {
        try {
            // Any exception thrown while creating the ad, setting its listener or starting the
            // load is printed and not rethrown.
            interstitialAd = new InterstitialAd(context, AdConfig.FacebookAdConfig.interstitial);
            // Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    Log.e("DataMap", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    Log.e("DataMap", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Log.e("DataMap", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The callback reads the static field. If a later call has replaced
                    // interstitialAd, this check and show() act on the newer instance. show() runs
                    // only when autoShow is set and isAdLoaded() returns true.
                    Log.d("DataMap", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    if (interstitialAd.isAdLoaded() && autoShow)
                        interstitialAd.show();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                    Log.d("DataMap", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                    Log.d("DataMap", "Interstitial ad impression logged!");
                }
            });

            // Results arrive through the listener set above.
            interstitialAd.loadAd();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /*Session Expired Dialog*/
    public static class SessionExpiredDialog extends Dialog {
        public Context context;
        public Button noButton;
        private TextView messageView;
        private ImageView loginIcon;
        String message;

        /**
         * The constructor only stores the context and message. The views are looked up and filled
         * in onCreate, which the dialog runs when it is first shown.
         */
        public SessionExpiredDialog(Context context, String message) {
            super(context);
            this.context = context;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature must be requested before setContentView adds content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sesson_expire_dialog);
            // The transparent window background removes the default dialog frame around the
            // layout.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            messageView = (TextView) findViewById(R.id.tvCenterText);
            messageView.setText(message);
            loginIcon = (ImageView) findViewById(R.id.ivRevordedVideo);
            noButton = (Button) findViewById(R.id.btn_no);

            // Tapping the icon calls mApp.clearPreferences() and opens LoginActivity with
            // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing LoginActivity in
            // the task. The dialog is not dismissed here.
            loginIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mApp.clearPreferences();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }
}
