/*
 * Collects a mobile number, name, password and optional referral code, and sends them with the
 * device id and the app's version code to the sign-up endpoint. A tap passes three gates in order:
 * network, phone-state permission, then validateInputs; sendSignupRequest runs only when all pass.
 * The JSON status in the reply picks the outcome: success finishes with RESULT_OK, session_expired
 * opens a blocking dialog, and anything else is toasted.
 */
package com.bridenia.creadit2018.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.CommonUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sign-up screen, opened from LoginActivity's sign-up link. The fields are checked as login checks
 * its own; on success the user is told and returns to login.
 */
public class SignupActivity extends AppCompatActivity {
    EditText mobileNumberField, usernameField, passwordField, referralCodeField;
    BaseApiService apiService;
    private CommonUtils.SessionExpiredDialog sessionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        apiService = ApiClient.getApiService();
        mobileNumberField = (EditText) findViewById(R.id.etMobileNumber);
        usernameField = (EditText) findViewById(R.id.etUsername);
        passwordField = (EditText) findViewById(R.id.etPassword);
        referralCodeField = (EditText) findViewById(R.id.etReferralCode);
        Button signupButton = (Button) findViewById(R.id.btnSignup);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network comes first, so with no connection only the dialog shows and neither the
                // permission nor the fields are checked.
                if (!CommonUtils.isNetworkConnected(SignupActivity.this)) {
                    CommonUtils.showNoNetworkDialog(SignupActivity.this);
                } else if (ContextCompat.checkSelfPermission(SignupActivity.this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The device id goes with the request, as login's does: ask as login does.
                    ActivityCompat.requestPermissions(SignupActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 100);
                } else if (validateInputs()) {
                    // A tap that triggers the permission request stops there; sending needs a
                    // later tap once the permission is granted.
                    sendSignupRequest();
                }
            }
        });
    }

    /**
     * Tests every field without stopping at the first failure, so each bad field shows its own
     * error at once. The password rule is length only: "abc" (3) or an 11-character value fails,
     * and 4 to 10 passes. The referral code is not checked.
     */
    public boolean validateInputs() {
        boolean valid = true;
        String mobileNumber = mobileNumberField.getText().toString();
        String password = passwordField.getText().toString();
        if (mobileNumber.isEmpty() || !CommonUtils.isValidPhone(mobileNumber)) {
            mobileNumberField.setError("Enter a valid mobile number");
            valid = false;
        }
        // Trimmed, so a name of spaces alone fails; the same trimmed value is what gets sent.
        if (usernameField.getText().toString().trim().isEmpty()) {
            usernameField.setError("Enter your name");
            valid = false;
        }
        if (password.length() < 4 || password.length() > 10) {
            passwordField.setError("Between 4 and 10 alphanumeric characters");
            valid = false;
        }
        return valid;
    }

    /**
     * Lint is silenced because onClick calls this only after confirming READ_PHONE_STATE, which
     * getDeviceId requires.
     */
    @SuppressLint("MissingPermission")
    private void sendSignupRequest() {
        String deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        apiService.signupRequest(mobileNumberField.getText().toString(), usernameField.getText().toString().trim(),
                passwordField.getText().toString(), referralCodeField.getText().toString().trim(), deviceId,
                CommonUtils.getVersionCode(getApplicationContext()))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx reply is ignored: nothing is shown and the screen stays open.
                        if (response.isSuccessful()) {
                            try {
                                // Bad JSON, a missing message or status key, or an unreadable body
                                // ends in the catch and is only printed.
                                JSONObject jObj = new JSONObject(response.body().string());
                                String message = jObj.getString("message");
                                if (jObj.getString("status").equals("success")) {
                                    Toast.makeText(SignupActivity.this, message, Toast.LENGTH_LONG).show();
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (jObj.getString("status").equals("session_expired")) {
                                    // The dialog carries the server's message and cannot be
                                    // dismissed with Back or an outside tap.
                                    sessionDialog = new CommonUtils.SessionExpiredDialog(SignupActivity.this, message);
                                    sessionDialog.setCancelable(false);
                                    hari.bounceview.BounceView.addAnimTo(sessionDialog);
                                    sessionDialog.show();
                                } else {
                                    Toast.makeText(SignupActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are only logged; the user sees no message.
                        Log.e("msg", "onFailure: ERROR > " + t.toString());
                    }
                });
    }
}
