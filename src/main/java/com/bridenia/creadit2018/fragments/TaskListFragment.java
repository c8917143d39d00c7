/*
 * Shows six daily tasks for the signed-in user and sends the user on to the main screen to work on
 * one that is not yet complete. onCreateView inflates the layout, attaches a banner ad, finds the
 * row views and, only when a network is available, clears the shared lists in mApp and calls
 * loadTaskList. That asynchronous request fills mApp.taskNames and mApp.taskCompleteFlags, writes
 * names and Success or Pending states into the six rows, and then attaches the row click handlers.
 * A click on an open task stores that task's details in mApp and calls openMainActivity, so the
 * next screen reads its choice from that shared state.
 */
package com.bridenia.creadit2018.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bridenia.creadit2018.R;
import com.bridenia.creadit2018.activitys.MainActivity;
import com.bridenia.creadit2018.api.ApiClient;
import com.bridenia.creadit2018.api.BaseApiService;
import com.bridenia.creadit2018.utils.AdConfig;
import com.bridenia.creadit2018.utils.CommonUtils;
import com.bridenia.creadit2018.utils.mApp;

import hari.bounceview.BounceView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskListFragment extends Fragment {
    private View rootView;

    /**
     * Status labels for rows one to six; the response handler writes "Success" or "Pending" into
     * each one.
     */
    private TextView statusTask1, statusTask2, statusTask3, statusTask4, statusTask5, statusTask6;


    /**
     * Clickable containers for the six rows; they get click listeners only after a successful task
     * response.
     */
    private LinearLayout layoutTask1, layoutTask2, layoutTask3, layoutTask4, layoutTask5, layoutTask6;


    //Banner Ad intigrations..........
    private AdView adView;

    /**
     * Kept as a field so the dialog shown for an expired session stays referenced after the
     * callback that built it returns.
     */
    private CommonUtils.SessionExpiredDialog sessionDialog;

    /**
     * Labels that show the task names, filled in response order: entry 0 goes to row one, entry 5
     * to row six.
     */
    private TextView challengeText1, challengeText2, challengeText3, challengeText4, challengeText5, challengeText6;

    /**
     * Set only when a network was found in onCreateView, which is also the only path that calls
     * loadTaskList, so every use of it follows that assignment.
     */
    BaseApiService apiService;


    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views must be inflated before the ad and row lookups below, which all search
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_task_list, container, false);
        // Offline, the request is skipped and the shared lists keep their earlier contents, so no
        // click listeners are attached and tapping a row does nothing.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            apiService = ApiClient.getApiService();
            // Fresh lists replace any left in mApp from an earlier visit, so the response appends
            // to empty lists and index 0 is always this response's first entry.
            mApp.taskNames = new ArrayList<>();
            mApp.taskCompleteFlags = new ArrayList<>();
            loadTaskList();
        }

        // The banner is built in code on every call, whatever the network state, which is why
        // onDestroy can release it without a null check.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig.AdUnitIds.bannerId);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rel_impression_add1);
        layout.addView(adView);
        adView.loadAd(adRequest);

        // The lookups below run after loadTaskList has been queued; the callback that reads these
        // fields is delivered later on the main thread, so they are already set when it runs.
        statusTask1 = (TextView) rootView.findViewById(R.id.taskstatus_task1);
        statusTask2 = (TextView) rootView.findViewById(R.id.taskstatus_task2);
        statusTask3 = (TextView) rootView.findViewById(R.id.taskstatus_task3);
        statusTask4 = (TextView) rootView.findViewById(R.id.taskstatus_task4);
        statusTask5 = (TextView) rootView.findViewById(R.id.taskstatus_task5);
        statusTask6 = (TextView) rootView.findViewById(R.id.taskstatus_task6);


        layoutTask1 = (LinearLayout) rootView.findViewById(R.id.ivTask1);
        layoutTask2 = (LinearLayout) rootView.findViewById(R.id.ivTask2);
        layoutTask3 = (LinearLayout) rootView.findViewById(R.id.ivTask3);
        layoutTask4 = (LinearLayout) rootView.findViewById(R.id.ivTask4);
        layoutTask5 = (LinearLayout) rootView.findViewById(R.id.ivTask5);
        layoutTask6 = (LinearLayout) rootView.findViewById(R.id.ivTask6);

        challengeText1 = (TextView) rootView.findViewById(R.id.tcChallange1);
        challengeText2 = (TextView) rootView.findViewById(R.id.tcChallange2);
        challengeText3 = (TextView) rootView.findViewById(R.id.tcChallange3);
        challengeText4 = (TextView) rootView.findViewById(R.id.tcChallange4);
        challengeText5 = (TextView) rootView.findViewById(R.id.tcChallange5);
        challengeText6 = (TextView) rootView.findViewById(R.id.tcChallange6);

        return rootView;
    }

    /**
     * Adds nothing to the base class; all loading happens in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called from the row click handlers once mApp holds the chosen task's name, row number and
     * action.
     */
    public void openMainActivity() {
        try {
            // Stored in shared state just before launch so the screen being opened can read it.
            mApp.setCurrentPositon(2);
            // CLEAR_TOP brings back an existing MainActivity and finishes any activities above it
            // in the task, instead of stacking a second copy.
            startActivity(new Intent(getActivity(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Swaps the default transition for the slide animations; it has to follow
            // startActivity to take effect.
            getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } catch (Exception e) {
            // Any failure while launching is logged and swallowed, so the user stays on the task
            // list.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner created in onCreateView before the fragment itself is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @SuppressLint("ResourceType")
    private void loadTaskList() {
        // The request is keyed by the stored user id and runs asynchronously; Retrofit delivers
        // onResponse and onFailure on the main thread, which lets the handlers below update views
        // directly.
        apiService.getTaskData(mApp.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status is only logged: the rows keep their layout text and get no
                // click handlers.
                if (response.isSuccessful()) {
                    try {
                        // the body can only be read once
                        String body = response.body().string();
                        JSONObject jsonRESULTS = new JSONObject(body);
                        System.out.println(body);

                        // The JSON status field picks one of three paths: "success" fills the
                        // rows, "session_expired" shows a blocking dialog, and any other value
                        // shows the server message in an alert.
                        if (jsonRESULTS.getString("status").equals("success")) {
                            String message = jsonRESULTS.getString("message");
                            // The server message is saved in a static holder so that other code
                            // can read it after this callback has finished.
                            AdConfig.StatusHolder.message = message;
                            Log.w("msg", "getMyFAQDetailsResp() - message :- " + AdConfig.StatusHolder.message);

                            // The taskNames and taskCompleteFlags lists run in parallel: index i
                            // holds the name and the isComplete flag of entry i.
                            JSONArray jArray = jsonRESULTS.getJSONArray("content");
                            // An empty content array skips all row updates, but the listeners
                            // below are still attached; a click then fails on the empty lists
                            // inside the handler.
                            if (jArray.length() != 0) {

                                // Each entry adds one name and one flag, so both lists grow
                                // together and keep the same length.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject task = jArray.getJSONObject(i);
                                    Log.w("msg", "TaskList name :- " + task.getString("name"));
                                    mApp.taskNames.add(task.getString("name"));
                                    mApp.taskCompleteFlags.add(task.getString("isComplete"));
                                }

                                // Reads fixed indexes 0 to 5, so the content array must hold at
                                // least six entries; only the first six are shown, and with fewer,
                                // get throws IndexOutOfBoundsException, which neither catch below
                                // handles.
                                challengeText1.setText(mApp.taskNames.get(0));
                                challengeText2.setText(mApp.taskNames.get(1));
                                challengeText3.setText(mApp.taskNames.get(2));
                                challengeText4.setText(mApp.taskNames.get(3));
                                challengeText5.setText(mApp.taskNames.get(4));
                                challengeText6.setText(mApp.taskNames.get(5));

                                // Only the exact string "1" counts as complete; any other value,
                                // such as "0" or "true", shows Pending.
                                if (mApp.taskCompleteFlags.get(0).equals("1")) {
                                    statusTask1.setText("Success");
                                    statusTask1.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask1.setText("Pending");
                                    statusTask1.setTextColor(Color.parseColor("#ffffff"));
                                }
                                if (mApp.taskCompleteFlags.get(1).equals("1")) {
                                    statusTask2.setText("Success");
                                    statusTask2.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask2.setText("Pending");
                                    statusTask2.setTextColor(Color.parseColor("#ffffff"));
                                }
                                if (mApp.taskCompleteFlags.get(2).equals("1")) {
                                    statusTask3.setText("Success");
                                    statusTask3.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask3.setText("Pending");
                                    statusTask3.setTextColor(Color.parseColor("#ffffff"));
                                }
                                if (mApp.taskCompleteFlags.get(3).equals("1")) {
                                    statusTask4.setText("Success");
                                    statusTask4.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask4.setText("Pending");
                                    statusTask4.setTextColor(Color.parseColor("#ffffff"));
                                }
                                if (mApp.taskCompleteFlags.get(4).equals("1")) {
                                    statusTask5.setText("Success");
                                    statusTask5.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask5.setText("Pending");
                                    statusTask5.setTextColor(Color.parseColor("#ffffff"));
                                }
                                if (mApp.taskCompleteFlags.get(5).equals("1")) {
                                    statusTask6.setText("Success");
                                    statusTask6.setTextColor(Color.parseColor("#27681e"));
                                } else {
                                    statusTask6.setText("Pending");
                                    statusTask6.setTextColor(Color.parseColor("#ffffff"));
                                }

                            }
                            // The listeners are attached only on the success path and only after
                            // the lists are filled, so each handler reads data from this response.
                            try {
                                // Each handler checks in this order: data still loading, task
                                // already complete, otherwise start the task.
                                layoutTask1.setOnClickListener(view -> {
                                    // This class only ever writes "Success" or "Pending" to the
                                    // labels, so this branch can match only text a label held
                                    // before the response was applied.
                                    if (statusTask1.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(0).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(0) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.w("msg", "TaskList name :- " + mApp.taskNames.get(0));
                                        // Task name, row number and action are all stored before
                                        // openMainActivity so the main screen finds them set; rows
                                        // one, three and five use the action "install", rows two,
                                        // four and six use "click".
                                        mApp.setTaskName(mApp.taskNames.get(0));
                                        mApp.setTaskBg("1");
                                        mApp.setCallVideoTask("install");
                                        openMainActivity();
                                    }
                                });
                                // Row two follows the same steps with index 1 and row number "2".
                                layoutTask2.setOnClickListener(view -> {
                                    if (statusTask2.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(1).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(1) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mApp.setTaskName(mApp.taskNames.get(1));
                                        mApp.setTaskBg("2");
                                        mApp.setCallVideoTask("click");
                                        openMainActivity();
                                    }
                                });
                                // Row three uses index 2 and the "install" action.
                                layoutTask3.setOnClickListener(view -> {
                                    if (statusTask3.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(2).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(2) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mApp.setTaskName(mApp.taskNames.get(2));
                                        mApp.setTaskBg("3");
                                        mApp.setCallVideoTask("install");
                                        openMainActivity();
                                    }
                                });
                                // Row four uses index 3 and the "click" action.
                                layoutTask4.setOnClickListener(view -> {
                                    if (statusTask4.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(3).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(3) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mApp.setTaskName(mApp.taskNames.get(3));
                                        mApp.setTaskBg("4");
                                        mApp.setCallVideoTask("click");
                                        openMainActivity();
                                    }
                                });
                                // Row five uses index 4 and the "install" action.
                                layoutTask5.setOnClickListener(view -> {
                                    if (statusTask5.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(4).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(4) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mApp.setTaskName(mApp.taskNames.get(4));
                                        mApp.setTaskBg("5");
                                        mApp.setCallVideoTask("install");
                                        openMainActivity();
                                    }
                                });
                                // Row six uses index 5, the last row shown.
                                layoutTask6.setOnClickListener(view -> {
                                    if (statusTask6.getText().toString().equals("wait...")) {
                                        Toast.makeText(getActivity(), "Wait until load data...", Toast.LENGTH_SHORT).show();
                                    } else if (mApp.taskCompleteFlags.get(5).equals("1")) {
                                        Toast.makeText(getActivity(), mApp.taskNames.get(5) + " has been complited!!! Try upto next day.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        mApp.setTaskName(mApp.taskNames.get(5));
                                        mApp.setTaskBg("6");
                                        mApp.setCallVideoTask("click");
                                        openMainActivity();
                                    }
                                });

                            } catch (Exception e) {
                                // Errors raised while attaching listeners are logged; listeners
                                // attached before the failure stay in place.
                                ThrowableExtension.printStackTrace(e);
                            }


                        } else if (jsonRESULTS.getString("status").equals("session_expired")) {
                            // For an expired session the server message goes into a dialog the
                            // user cannot dismiss with back or an outside tap.
                            String message = jsonRESULTS.getString("message");
                            sessionDialog = new CommonUtils.SessionExpiredDialog(getActivity(), message);
                            sessionDialog.setCancelable(false);
                            // The bounce animation is added before show() so it applies when the
                            // dialog first appears.
                            BounceView.addAnimTo(sessionDialog);
                            sessionDialog.show();
                        } else {
                            // Any status other than success or session_expired still needs a
                            // "message" field; without one, getString throws JSONException and
                            // nothing is shown.
                            String message = jsonRESULTS.getString("message");
                            CommonUtils.showAlertDialog(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a missing status, message, content, name or
                        // isComplete field, lands here and is only logged, leaving the rows as
                        // they were.
                        ThrowableExtension.printStackTrace(e);
                    } catch (IOException e) {
                        // Failure to read the response body is likewise only logged.
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    // A non-2xx HTTP response is logged only, with no message to the user.
                    Log.w("msg", "getWalletinfoResp Resp FAIL ");
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures are logged only; the rows keep their layout text
                // and no click handlers are attached.
                Log.e("msg", "onFailure: ERROR > " + t.toString());
            }
        });
    }


}
