/*
 * Checks the start of the app: splash, sign up, login with its runtime permissions, and what the
 * splash does on a forced or optional update, an expired session, no network, an unreachable
 * server and a wifi-only device. Each test launches the app through AppRunner, drives the screens
 * by clicks and typed text, and waits with AppRunner until a toast, alert or activity appears.
 * Permission answers are delivered by calling onRequestPermissionsResult directly, because
 * Robolectric records requests but does not answer them. Intents the app sends out are read from
 * the end of AppRunner's outside list.
 */
package com.bridenia.creadit2018.activitys;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bridenia.creadit2018.AppRunner;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.TestServer;
import com.bridenia.creadit2018.api.RetrofitClient;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, sign up, login and its permissions, and the splash's menu outcomes (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The order matters: grant results passed below, such as {0, -1}, line up with it, so that
     * result grants CAMERA and denies READ_PHONE_STATE.
     */
    private static final String[] BOTH = {CAMERA, READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static AppRunner toast(AppRunner app, String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps going instead of
        // throwing until the wanted text is the latest toast.
        return app.until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static AlertDialog latestAlert(AppRunner app) {
        // Waits for an alert that is actually showing, since the latest alert may be one already
        // dismissed.
        app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signUpThenWrongThenRightPasswordReachesHome() {
        AppRunner run = AppRunner.launch();
        assertTrue(run.top() instanceof SplashScreenActivity);
        LoginActivity login = (LoginActivity) run.untilOnTop(LoginActivity.class).top();
        // Login asked for both permissions on create; the user grants them.
        assertEquals(100, shadowOf(login).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(BOTH);
        // Granting in the shadow application alone does not notify the activity, so the result for
        // request code 100 is also delivered by hand.
        login.onRequestPermissionsResult(100, BOTH, new int[]{0, 0});

        login.findViewById(R.id.tvSignup).performClick();
        SignupActivity signup = (SignupActivity) run.untilOnTop(SignupActivity.class).top();
        signup.findViewById(R.id.btnSignup).performClick();
        // An empty form marks mobile, username and password with errors but leaves the referral
        // code without one.
        assertNotNull(((EditText) signup.findViewById(R.id.etMobileNumber)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.etUsername)).getError());
        assertNotNull(((EditText) signup.findViewById(R.id.etPassword)).getError());
        assertNull(((EditText) signup.findViewById(R.id.etReferralCode)).getError());

        // A mobile number already taken by another user must be refused with a toast while sign-up
        // stays open.
        type(signup, R.id.etMobileNumber, TestServer.newUser().mobile);
        type(signup, R.id.etUsername, "Asha");
        type(signup, R.id.etPassword, "5678");
        signup.findViewById(R.id.btnSignup).performClick();
        toast(run, "This mobile number is already registered.");
        assertFalse(signup.isFinishing());

        String mobile = TestServer.freshMobile();
        type(signup, R.id.etMobileNumber, mobile);
        signup.findViewById(R.id.btnSignup).performClick();
        // On success the toast comes first and then SignupActivity finishes, which uncovers the
        // login screen typed into next.
        toast(run, "Your account has been created.").until(signup::isFinishing);

        type(login, R.id.etMobileNumber, mobile);
        type(login, R.id.etPassword, "9999");
        login.findViewById(R.id.btnLogin).performClick();
        // Password "9999" does not match the "5678" used at sign-up, so login fails and no session
        // is stored.
        toast(run, "Wrong mobile number or password.");
        assertFalse(mApp.isLoggedIn());

        type(login, R.id.etPassword, "5678");
        login.findViewById(R.id.btnLogin).performClick();
        run.untilOnTop(HomeActivity.class);
        assertTrue(mApp.isLoggedIn());
        assertEquals(mobile, mApp.getMobileNo());
        assertEquals("Asha", mApp.getUsername());
    }

    @Test
    public void loginAsksAgainUntilBothPermissionsThenPointsToSettings() {
        // The user allowed the camera earlier but not the phone state, which getDeviceId needs.
        shadowOf(app).grantPermissions(CAMERA);
        // With READ_PHONE_STATE missing, the device id cannot be read. Login must ask for
        // permissions again instead of sending anything.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        AppRunner run = AppRunner.launch().untilOnTop(LoginActivity.class);
        LoginActivity login = (LoginActivity) run.top();
        type(login, R.id.etMobileNumber, TestServer.freshMobile());
        type(login, R.id.etPassword, "1234");
        login.findViewById(R.id.btnLogin).performClick();
        // The 4000 ms gives any login request time to finish. The checks below show none did: both
        // permissions were asked for and LoginActivity is still on top.
        run.run(4000);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(2, asked.requestedPermissions.length);
        assertSame(login, run.top());
        // Signing up sends the device id too: asked the same way, nothing sent.
        login.findViewById(R.id.tvSignup).performClick();
        SignupActivity signup = (SignupActivity) run.untilOnTop(SignupActivity.class).top();
        type(signup, R.id.etMobileNumber, TestServer.freshMobile());
        type(signup, R.id.etUsername, "Ravi");
        type(signup, R.id.etPassword, "1234");
        signup.findViewById(R.id.btnSignup).performClick();
        run.run(1000);
        assertEquals(100, shadowOf(signup).getLastRequestedPermission().requestCode);
        // No toast means sign-up also sent nothing to the server.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Denied while the system may still ask: asked at once again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        // When the system may still show its dialog, a denial makes the activity ask right away,
        // which is seen as a new request object.
        login.onRequestPermissionsResult(100, BOTH, new int[]{0, -1});
        assertNotSame(asked, shadowOf(login).getLastRequestedPermission());

        // Denied for good: the next tap sends the user to the app's settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, false);
        // When the rationale flag is false, the denial is treated as final. The next login tap
        // shows the "Alert" dialog instead of asking again.
        login.onRequestPermissionsResult(100, BOTH, new int[]{0, -1});
        login.findViewById(R.id.btnLogin).performClick();
        AlertDialog dialog = latestAlert(run);
        assertEquals("Alert", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.run(100);
        Intent settings = run.outside.get(run.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own details page through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void oldVersionsAreAskedToUpdate() {
        TestServer.loggedInUser();
        // Below the server's minimum version: forced, no cancel; Install opens the store link.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AppRunner run = AppRunner.launch();
        AlertDialog forced = latestAlert(run);
        assertEquals("Update", shadowOf(forced).getTitle().toString());
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.run(100);
        Intent store = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bridenia.creadit2018", store.getDataString());
        // No app for the link: it goes to the system chooser, which tells the user so.
        shadowOf(app).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the chooser activity is registered, with a DEFAULT intent filter for
        // ACTION_CHOOSER. With activity checking on, the plain store intent fails and the app is
        // expected to fall back to a chooser that wraps it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
        // The same forced dialog is reused, which works because its Install button leaves it open.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.run(100);
        Intent chosen = run.outside.get(run.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        assertEquals(store.getDataString(), ((Intent) chosen.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        shadowOf(app).checkActivities(false);

        // Another version than the server's: the same prompt, cancelable; Exit leaves the splash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        run = AppRunner.launch();
        // Waits past the forced dialog from the earlier launch, so the prompt checked is the one
        // from this launch.
        AlertDialog differs = latestAlert(run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != forced));
        assertTrue(shadowOf(differs).isCancelable());
        differs.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After Exit, the 4000 ms show the splash finishing instead of moving on to another
        // screen.
        run.run(4000);
        assertTrue(run.top() instanceof SplashScreenActivity && run.top().isFinishing());
    }

    @Test
    public void expiredSessionLeadsBackToLogin() {
        TestServer.loggedInUser();
        // A user id of "0" makes the server treat the session as expired. The splash then shows
        // the SessionExpiredDialog instead of continuing.
        mApp.setUserId("0");
        AppRunner run = AppRunner.launch().until(() -> ShadowDialog.getLatestDialog() instanceof CommonUtils.SessionExpiredDialog);
        CommonUtils.SessionExpiredDialog dialog = (CommonUtils.SessionExpiredDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Your session has expired. Please log in again.",
                ((TextView) dialog.findViewById(R.id.tvCenterText)).getText().toString());
        // The dialog's only action is this view. Tapping it clears the session and opens
        // LoginActivity.
        dialog.findViewById(R.id.ivRevordedVideo).performClick();
        run.untilOnTop(LoginActivity.class);
        assertFalse(mApp.isLoggedIn());
        assertEquals("", mApp.getUserId());
    }

    @Test
    public void offlineSplashShowsTheNoNetworkDialogAndStays() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Both network types are reported disconnected, with the last flag marking them as
            // available but not connected.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        AppRunner run = AppRunner.launch();
        AlertDialog dialog = latestAlert(run);
        assertEquals("Network Info.", shadowOf(dialog).getTitle().toString());
        assertEquals("Please check your internet connection!!!", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // After 4000 ms the splash must still be on top, since the no-network dialog holds it
        // there.
        run.run(4000);
        assertTrue(run.top() instanceof SplashScreenActivity);
    }

    @Test
    public void unreachableServerShowsTheNoNetworkDialog() throws Exception {
        TestServer.loggedInUser();
        // The static shared client is saved, cleared, then created again for a port where nothing
        // listens. The finally block puts the saved client back so the tests after this one still
        // reach TestServer.
        Field shared = RetrofitClient.class.getDeclaredField("retrofit");
        shared.setAccessible(true);
        Object server = shared.get(null);
        shared.set(null, null);
        RetrofitClient.getRetrofit("http://localhost:1/"); // nothing listens there
        try {
            AlertDialog dialog = latestAlert(AppRunner.launch());
            assertEquals("Please check your internet connection!!!", shadowOf(dialog).getMessage().toString());
        } finally {
            shared.set(null, server);
        }
    }

    @Test
    public void aTabletWithNoMobileRadioStartsOnWifi() {
        TestServer.loggedInUser();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile network info stands for a device without a mobile radio. The splash must
        // still go on, over the connected wifi, to HomeActivity.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppRunner.launch().untilOnTop(HomeActivity.class);
    }
}
