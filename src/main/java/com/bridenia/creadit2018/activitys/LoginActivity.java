/*
 * Handles sign-in: it requests camera and phone-state permissions, checks the typed mobile number
 * and password, and sends them with the device id through the Retrofit API service. A flag named
 * ALLOWED, kept in the camera_pref preferences, is set in onRequestPermissionsResult when a denial
 * comes without a rationale. Once that flag is true, both permission gates show a dialog that
 * leads to the app's settings page instead of asking the system again. validateInputs fills the
 * mobileNumber and password fields, and sendLoginRequest reads them three seconds later. A success
 * response stores the user data in mApp and replaces the task with SplashScreenActivity.
 */
package com.bridenia.creadit2018.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    EditText mobileNumberField, passwordField;
    Button loginButton;
    LinearLayout signupLayout;
    /**
     * Assigned in onCreate after the permission block. It is used only by sendLoginRequest.
     */
    BaseApiService apiService;

    /**
     * These are written only by validateInputs. The delayed request therefore sends the values as
     * they stood when validation ran, even if the fields are edited during the wait.
     */
    private String mobileNumber, password;
    /**
     * Set only when the server answers with status session_expired.
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        try {
            // This launch-time gate joins the two checks with &&. For example, with camera granted
            // and phone state denied, the condition is false and nothing is asked at startup.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // loadPermissionFlag returns false until the flag is first saved, so on a fresh
                // install this branch is skipped and the system request path is taken.
                if (loadPermissionFlag(LoginActivity.this, "ALLOWED")) {
                    showPermissionDialog();
                }
                else if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)&&ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE)){
                        // Request code 100 is the only code that onRequestPermissionsResult
                        // handles.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE},
                                100);

                    }else{
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE},
                                100);
                    }
                }
            }
        }catch (Exception e){
            // A failure in the permission block is printed and swallowed, so the view setup below
            // still runs.
            ThrowableExtension.printStackTrace(e);
        }
        apiService = ApiClient.getApiService();
        mobileNumberField = (EditText) findViewById(R.id.etMobileNumber);
        passwordField = (EditText) findViewById(R.id.etPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        signupLayout = (LinearLayout) findViewById(R.id.tvSignup);



        // Unlike onCreate, this gate asks while either permission is denied: the login request
        // reads the device id, which needs READ_PHONE_STATE. It is reachable only through the else
        // branch below.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Network is checked before permissions. Offline, only the no-network dialog
                    // appears and no permission prompt or login happens.
                    if (CommonUtils.isNetworkConnected(LoginActivity.this)) {
                        try {
                            if (ContextCompat.checkSelfPermission(LoginActivity.this,
                                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(LoginActivity.this,
                                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                if (loadPermissionFlag(LoginActivity.this, "ALLOWED")) {
                                    showPermissionDialog();
                                }
                                else if (ContextCompat.checkSelfPermission(LoginActivity.this,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                        ContextCompat.checkSelfPermission(LoginActivity.this,
                                                Manifest.permission.READ_PHONE_STATE) != PackageManager
                                                .PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                                            Manifest.permission.CAMERA)&&ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                                            Manifest.permission.READ_PHONE_STATE)){
                                        ActivityCompat.requestPermissions(LoginActivity.this,
                                                new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE},
                                                100);

                                    }else{
                                        ActivityCompat.requestPermissions(LoginActivity.this,
                                                new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE},
                                                100);
                                    }
                                }
                            }else{
                                // Runs when both permissions are granted.
                                login();
                            }
                        }catch (Exception e){
                            ThrowableExtension.printStackTrace(e);
                        }
                    }else{
                        CommonUtils.showNoNetworkDialog(LoginActivity.this);
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });

        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent signupIntent = new Intent(getApplicationContext(), SignupActivity.class);
                    // The sign-up screen is started for a result with request code 0, from the
                    // application context.
                    startActivityForResult(signupIntent, 0);
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }


    /**
     * validateInputs runs on the calling thread, and on failure a toast is shown. When the input
     * is valid, sendLoginRequest is posted to a Handler on the current thread's looper with a 3000
     * ms delay. For example, a tap at t=0 sends the request at about t=3 s, and each tap posts its
     * own request.
     */
    public void login()  {
        Log.w("msg", "Login()");

        if (!validateInputs()) {
            showLoginError();
        } else {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            sendLoginRequest();
                        }
                    }, 3000);
        }
    }

    /**
     * The negative button only dismisses the dialog. The positive button dismisses it and opens
     * this app's details page in system settings.
     */
    private void showPermissionDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("App needs to access the required permession.\n-> Settings -> Permessions -> " +
                "to allow it.");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"DONT ALLOW",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"SETTINGS",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openAppSettings(LoginActivity.this);
            }
        });
        alertDialog.show();
    }
    /**
     * Does nothing for a null activity. The package: URI built from getPackageName targets this
     * app's own settings page. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that settings page out of
     * the back stack and the recents list.
     */
    public static void openAppSettings(Activity activity) {
        if (activity != null) {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + activity.getPackageName()));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(i);
        }
    }
    /**
     * Writes one boolean into the private camera_pref file. commit() saves synchronously on the
     * caller's thread before returning.
     */
    public static void savePermissionFlag(Context context, String keyName, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("camera_pref",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    public static Boolean loadPermissionFlag(Context context, String keyName) {
        SharedPreferences preferences = context.getSharedPreferences("camera_pref",
                Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        return preferences.getBoolean(keyName, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 100:
                // Checks each requested permission in turn, and granted entries are ignored. A
                // denial that still shows a rationale triggers a new request for both permissions.
                // A denial without one sets the ALLOWED flag to true. For example, camera denied
                // with a rationale and phone state denied without one leads to a new request and
                // also sets the flag in the same pass.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showRationale = ActivityCompat. shouldShowRequestPermissionRationale(this,
                                permission);
                        if (showRationale) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE},
                                    100);
                        } else if (!showRationale) {
                            // This is the only write of the flag in this class, and it writes
                            // true, so once set it persists across launches.
                            savePermissionFlag(this,"ALLOWED",true);
                        }
                    }
                }
                break;
        }
    }
    @SuppressLint("MissingPermission")
    private void sendLoginRequest() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String device_id = telephonyManager.getDeviceId();
        Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        Log.w("msg", "Login - device_unique_id IMEI :" + telephonyManager.getDeviceId()+"  ---  "+telephonyManager.getLine1Number());
        // Retrofit on Android delivers these callbacks on the main thread, so the activity start,
        // the dialog and the toasts below run on the UI thread.
        apiService.loginRequest(mobileNumber, password,device_id)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx response is only logged, and the user gets no message.
                        if (response.isSuccessful()) {
                            try {
                                // The body is parsed as JSON. A missing status, content or field
                                // key throws JSONException, which is caught below and printed
                                // without any message to the user.
                                JSONObject jObj = new JSONObject(response.body().string());
                                System.out.println(response.body().string());
                                // There are three outcomes: success logs the user in,
                                // session_expired shows a dialog, and any other status shows the
                                // server's message in a toast.
                                if (jObj.getString("status").equals("success")) {
                                    JSONObject jsonObject = jObj.getJSONObject("content");
                                    String id = jsonObject.getString("id");
                                    String username = jsonObject.getString("username");
                                    String my_pin = jsonObject.getString("my_pin");
                                    String mobileNo = jsonObject.getString("mobile_no");
                                    // The four user values are stored in mApp before
                                    // SplashScreenActivity is started.
                                    mApp.setUserId(id);
                                    mApp.setUsername(username);
                                    mApp.setMyPin(my_pin);
                                    mApp.setMobileNo(mobileNo);
                                    Log.w("msg", "Login - nama :- " + id);
                                    Log.w("msg", "Login - username :- " + username);
                                    Log.w("msg", "Login - my_pin :- ****");
                                    Log.w("msg", "Login - nama :- " + mobileNo);
                                    Intent intent = new Intent(LoginActivity.this.getApplicationContext(),
                                            SplashScreenActivity.class);
                                    // CLEAR_TASK together with NEW_TASK empties the current task,
                                    // so back from the splash screen cannot return to this login
                                    // screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    mApp.setLoggedIn(true);
                                    LoginActivity.this.finish();
                                } else if (jObj.getString("status").equals("session_expired")) {
                                    String message = jObj.getString("message");
                                    sessionDialog = new CommonUtils.SessionExpiredDialog(
                                            LoginActivity.this, message);
                                    // Not cancelable, so the back key and outside taps do not
                                    // dismiss the session dialog.
                                    sessionDialog.setCancelable(false);
                                    hari.bounceview.BounceView.addAnimTo(sessionDialog);
                                    sessionDialog.show();
                                } else {
                                    String errorMessage = jObj.getString("message");
                                    Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            } catch(IOException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else {
                            Log.w("msg", "Logni Resp FAIL ");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures are only logged.
                        Log.e("msg", "onFailure: ERROR > " + t.toString());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing the login screen.
        moveTaskToBack(true);
    }

    public void showLoginError() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        // Re-enables the login button after a failed validation.
        loginButton.setEnabled(true);
    }
    /**
     * Both fields are checked before returning, so both error markers can appear at once. The
     * password rule tests only the length, from 4 to 10 inclusive: "abc" fails, "abcd" passes, and
     * an 11-character value fails.
     */
    public boolean validateInputs() {
        boolean valid = true;
        mobileNumber = mobileNumberField.getText().toString();
        password = passwordField.getText().toString();
        // isEmpty is tested first. The number format rule itself belongs to
        // CommonUtils.isValidPhone.
        if (mobileNumber.isEmpty() || !CommonUtils.isValidPhone(mobileNumber))  {
            mobileNumberField.setError("Enter a valid mobile number");
            valid = false;
        } else {
            mobileNumberField.setError(null);
        }
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            passwordField.setError("Between 4 and 10 alphanumeric characters");
            valid = false;
        } else {
            passwordField.setError(null);
        }
        return valid;
    }
}
