/*
 * Loads the wheel's point values, animates the wheel to a randomly drawn slice on a tap, and then
 * reports that slice's value to the server. The points list filled by the first request is shared
 * by spin and its end action. The button stays disabled until at least one point has loaded, which
 * keeps spin from drawing from an empty list. After a successful report the new balance is stored
 * in mApp and shown.
 */
package com.bridenia.creadit2018.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The spin game JoinLinkFragment opens: the wheel's points come from the server, a spin stops on
 * one of them, and the win is reported as the day's scratch card.
 */
public class SpinGameActivity extends AppCompatActivity {
    private final ArrayList<String> points = new ArrayList<>();
    private BaseApiService apiService;
    private ImageView wheelView;
    private Button spinButton;
    private TextView resultView, balanceView;
    private CommonUtils.SessionExpiredDialog sessionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_game);
        apiService = ApiClient.getApiService();
        wheelView = (ImageView) findViewById(R.id.ivSpinWheel);
        spinButton = (Button) findViewById(R.id.btnSpin);
        resultView = (TextView) findViewById(R.id.tvSpinResult);
        balanceView = (TextView) findViewById(R.id.tvBalance);
        balanceView.setText(mApp.getBalance());
        spinButton.setEnabled(false);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
        apiService.getSpinPointList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Bad JSON, a missing key or an unreadable body is printed and the button stays
                // disabled, as it also does after onFailure below.
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONArray content = json.getJSONArray("content");
                    for (int i = 0; i < content.length(); i++) {
                        points.add(content.getJSONObject(i).getString("point"));
                    }
                    spinButton.setEnabled(!points.isEmpty());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }

    private void spin() {
        // The button is not turned back on here, after the report, or elsewhere after loading, so
        // each opening of the screen allows one spin.
        spinButton.setEnabled(false);
        // Draws an index in 0..size-1. With 8 points and index 3 the wheel turns 1080 + 360 * 3 /
        // 8 = 1215 degrees past its current angle; 360f keeps the fraction in floating point.
        final int index = new Random().nextInt(points.size());
        // Whole turns, then the slice of the chosen point.
        wheelView.animate().rotation(wheelView.getRotation() + 1080 + 360f * index / points.size())
                .setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread when the 2-second animation ends, so the win is reported
                // only after the wheel stops.
                reportWin(points.get(index));
            }
        }).start();
    }

    /**
     * Sends the user id with the won point; only a success reply changes the balance, and other
     * statuses show their message or the session dialog.
     */
    private void reportWin(final String point) {
        apiService.saveDailyScratchCard(mApp.getUserId(), point).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    String message = json.getString("message");
                    if (json.getString("status").equals("success")) {
                        // Saved in mApp first and then read back, so the screen shows what mApp
                        // now holds.
                        mApp.setBalance(json.getString("balance"));
                        balanceView.setText(mApp.getBalance());
                        resultView.setText(point + " points\n" + message);
                    } else if (json.getString("status").equals("session_expired")) {
                        sessionDialog = new CommonUtils.SessionExpiredDialog(SpinGameActivity.this, message);
                        sessionDialog.setCancelable(false);
                        hari.bounceview.BounceView.addAnimTo(sessionDialog);
                        sessionDialog.show();
                    } else {
                        resultView.setText(message);
                    }
                } catch (Exception e) {
                    // A failed parse is printed and leaves the result text unchanged.
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only logged; the wheel has stopped but no result is shown.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }
}
