/*
 * A broadcast receiver that runs when this app's task is on top and the broadcast carries a
 * package name in its data URI. It records the name, reads the Wi-Fi state and, when a network is
 * connected and the stored flags allow it, posts an install report to the API. The JSON reply
 * decides what follows. On success it updates the stored balance and marks the clicked impression
 * item in shared preferences. On session expiry it shows the session-expired dialog. Otherwise it
 * shows the message as a toast. The latest onReceive context is kept in a field for the reply
 * callback.
 */
package com.bridenia.creadit2018.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.fragments.ImpressionFragment;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageChangeReceiver extends BroadcastReceiver {
    Context receiverContext = null;
    String lastError = null;
    BaseApiService apiService;
    private String packageName;
    public static String lastStatus = "";
    String installStatus;
    String wifiStatus;
    private CommonUtils.SessionExpiredDialog sessionDialog;

    public PackageChangeReceiver() {
        apiService = ApiClient.getApiService();
        Log.w("msg", "InstallReceiver constructor called.");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When isAppForeground is false, nothing is done beyond storing the context.
        if (isAppForeground(context)) {
            if (intent.getData().getSchemeSpecificPart()!=null) {
                // The scheme-specific part of a package URI is the package name: package:a.b.c
                // gives a.b.c.
                packageName = intent.getData().getSchemeSpecificPart();
                if (packageName==null){
                    mApp.setPkgInstall("1");
                }else {
                    mApp.setPkgInstall("2");
                }
                installStatus = "1  ";

                WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // wifiStatus is "0" when Wi-Fi is enabled and "1" when it is off. This reflects
                // whether the radio is on, not whether it is connected.
                if (myWifiManager.isWifiEnabled()) {
                    wifiStatus = "0";
                } else {
                    wifiStatus = "1";
                }
                try {
                    // The report is sent only when a mobile or Wi-Fi network is connected, the
                    // install flag is not "1" and getPkgInstall100() is empty. Afterwards the flag
                    // is set to "2" whether or not a report was sent.
                    if (CommonUtils.isNetworkConnected(context)) {
                        if (!mApp.getPkgInstall().equals("1") && mApp.getPkgInstall100().equals("")) {
                            sendInstallData();
                            // The toast appears as soon as the request is queued, before any
                            // reply.
                            Toast.makeText(context, "Done \ud83d\udc4d", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mApp.setPkgInstall("2");
                } catch (Exception e) {
                    Log.w("msg", "Problem Occured - pkg!!");
                }
            }
        }
        receiverContext =context;
        if (intent != null && intent.getData() == null) {
        }
    }

    public boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // Only the topmost task is requested. An empty list counts as foreground.
        if (tasks.isEmpty()) {
            return true;
        }
        return tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    private void sendInstallData() {
        Log.w("msg","Package Change Receiver");
        Log.w("msg", "AsyncCall_Task_P() - wallet_uid 0: " + mApp.getUserId());
        Log.w("msg", "AsyncCall_Task_P() - sucess_view 0: " + installStatus);
        Log.w("msg", "AsyncCall_Task_P() - wifi_status 0: " + wifiStatus);
        Log.w("msg", "AsyncCall_Task_P() - packageName 0: " + packageName);
        // enqueue sends the request asynchronously. On Android, Retrofit delivers the callbacks on
        // the main thread, where the toasts and dialog below must run.
        apiService.saveInstallData(mApp.getUserId(), installStatus, wifiStatus, packageName,mApp.getTaskName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // the body can only be read once
                        String body = response.body().string();
                        JSONObject jsonObject = new JSONObject(body);
                        String status;
                        System.out.println(body);
                        // The reply is handled as "success", "session_expired" or anything else.
                        // Every branch reads message, and success also reads balance. A missing
                        // key throws JSONException, which is caught below.
                        if (jsonObject.getString("status").equals("success")) {
                            status = jsonObject.getString("message");
                            AdConfig.ImpressionInfo.message = status;
                            Toast.makeText(receiverContext, "" + AdConfig.ImpressionInfo.message, Toast.LENGTH_SHORT).show();
                            AdConfig.WalletInfo.balance = jsonObject.getString("balance");
                            Log.w("msg", "saveClickData() - New balance :- " + AdConfig.WalletInfo.balance);
                            mApp.setBalance(AdConfig.WalletInfo.balance);

                            // Writes "connect" + position under "key" + position for the static
                            // clickedPosition: position 3 writes key3 = connect3. commit() writes
                            // synchronously before returning.
                            ImpressionFragment.prefsEditor.putString("key" + ImpressionFragment.clickedPosition, "connect" + ImpressionFragment.clickedPosition);
                            ImpressionFragment.prefsEditor.commit();
                            ImpressionFragment.prefsEditor.apply();
                        }
                        else if (jsonObject.getString("status").equals("session_expired")){
                            status = jsonObject.getString("message");
                            // The dialog is built on receiverContext, the context from the most
                            // recent onReceive.
                            sessionDialog = new CommonUtils.SessionExpiredDialog(receiverContext, status);
                            sessionDialog.setCancelable(false);
                            hari.bounceview.BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        }
                        else {
                            status = jsonObject.getString("message");
                            Toast.makeText(receiverContext, status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Failures to read or parse the body are printed and otherwise ignored.
                        // Non-2xx replies and network failures are only logged.
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    Log.w("msg", "saveClickData Resp FAIL ");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
