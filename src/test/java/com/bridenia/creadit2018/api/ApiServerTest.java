/*
 * Robolectric tests that call the Retrofit service from ApiClient against TestServer and parse
 * each raw response body as JSON. The server is started once for the class. Tests that need a user
 * create one through freshMobile or newUser, so balances and counters are not shared between
 * tests. The assertions trace the server's rules: signup and login, balance credits per task
 * action, daily task completion, referral linking, and the limits on withdrawals and scratch
 * cards.
 */
package com.bridenia.creadit2018.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridenia.creadit2018.TestServer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import okhttp3.ResponseBody;

/** The stand-in server through the app's own ApiClient and BaseApiService. */
// Only the api classes are under test here, so the plain Application stands in for mApp.
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    private final BaseApiService api = ApiClient.getApiService();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Executes the call synchronously on the test thread. Retrofit's body() is null for a non-2xx
     * response, which would surface here as a NullPointerException, and string() consumes the
     * body.
     */
    private static JSONObject reply(Call<ResponseBody> call) throws IOException, JSONException {
        return new JSONObject(call.execute().body().string());
    }

    @Test
    public void signUpLogInAndASavedTaskChangeTheBalanceAndTheCounters() throws Exception {
        String mobile = TestServer.freshMobile();
        // The referral field is left empty here; the referral test passes an existing user's pin
        // in the same position.
        JSONObject signup = reply(api.signupRequest(mobile, "Asha", "4321", "", "imei", "1"));
        assertEquals("success", signup.getString("status"));
        assertTrue(signup.getJSONObject("content").getString("my_pin").length() > 0);

        // A wrong pin fails with a non-empty message; the right one returns the same id that
        // signup gave.
        JSONObject wrong = reply(api.loginRequest(mobile, "1111", "imei"));
        assertEquals("failed", wrong.getString("status"));
        assertTrue(wrong.getString("message").length() > 0);
        JSONObject login = reply(api.loginRequest(mobile, "4321", "imei")).getJSONObject("content");
        assertEquals(signup.getJSONObject("content").getString("id"), login.getString("id"));
        assertEquals("Asha", login.getString("username"));
        String id = login.getString("id");

        // A new user has balance 20, and Task 1 needs 3 impressions with none counted yet.
        JSONObject before = reply(api.getClickConfigs(id, "Task 1"));
        assertEquals("3", before.getString("totalImpression"));
        assertEquals("0", before.getString("successImpression"));
        assertEquals("20", reply(api.menuRequest(id, "1")).getString("balance"));

        // Worked balance: 20 plus 2 for a successful impression gives 22. A failed impression
        // ("0") counts in failImpression and keeps 22. A successful install adds 5 for 27, the
        // same 5 the wallet reports as install_credit.
        JSONObject done = reply(api.saveImpressionData(id, "1", "0", "Task 1"));
        assertEquals("22", done.getString("balance"));
        assertEquals("1", done.getString("successImpression"));
        JSONObject back = reply(api.saveImpressionData(id, "0", "0", "Task 1"));
        assertEquals("22", back.getString("balance"));
        assertEquals("1", back.getString("failImpression"));
        // The success flag is sent with trailing spaces, and the balance shows the server still
        // counts it as a success.
        JSONObject install = reply(api.saveInstallData(id, "1  ", "1", "com.example.app", "Task 1"));
        assertEquals("27", install.getString("balance"));
        assertEquals("1", reply(api.getClickConfigs(id, "Task 1")).getString("successInstall"));
        assertEquals("5", reply(api.getWalletInfo(id)).getString("install_credit"));
    }

    @Test
    public void anUnknownUserIdGetsSessionExpiredAndAnOldVersionMustUpdate() throws Exception {
        // An id the server does not know gives session_expired rather than an error response.
        JSONObject expired = reply(api.menuRequest("no-such-user", "1"));
        assertEquals("session_expired", expired.getString("status"));
        assertTrue(expired.getString("message").length() > 0);

        JSONObject update = reply(api.menuRequest(TestServer.newUser().id, "0"));
        assertEquals("update", update.getString("status"));
        assertTrue(update.getString("package_name").startsWith("market://"));
    }

    @Test
    public void aTaskIsCompleteWhenEveryCountIsReachedAndTakesNoMoreThatDay() throws Exception {
        String id = TestServer.newUser().id;
        assertEquals("0", reply(api.getTaskData(id)).getJSONArray("content").getJSONObject(0).getString("isComplete"));
        // Completing Task 1 takes 3 successful impressions plus one video, one click and one
        // install. Afterwards 6 tasks are listed, only the first is complete, and a further click
        // save for it the same day fails.
        for (int i = 0; i < 3; i++) reply(api.saveImpressionData(id, "1", "0", "Task 1"));
        reply(api.saveVideoTaskdata(id, "1", "0", "Task 1"));
        reply(api.saveClickData(id, "1", "0", "Task 1"));
        reply(api.saveInstallData(id, "1  ", "0", "com.example.app", "Task 1"));

        JSONObject tasks = reply(api.getTaskData(id));
        assertEquals(6, tasks.getJSONArray("content").length());
        assertEquals("1", tasks.getJSONArray("content").getJSONObject(0).getString("isComplete"));
        assertEquals("0", tasks.getJSONArray("content").getJSONObject(1).getString("isComplete"));
        assertEquals("failed", reply(api.saveClickData(id, "1", "0", "Task 1")).getString("status"));
    }

    @Test
    public void aReferralPinLinksTheNewUserUnderItsOwnerAndBadOrTakenDetailsAreRefused() throws Exception {
        TestServer.User referrer = TestServer.newUser();
        // An unknown referral pin is refused, and so is the referrer's own mobile number reused.
        assertEquals("failed", reply(api.signupRequest(TestServer.freshMobile(), "Ravi", "4321", "NOPE42", "", "1")).getString("status"));
        assertEquals("failed", reply(api.signupRequest(referrer.mobile, "Ravi", "4321", "", "", "1")).getString("status"));

        String mobile = TestServer.freshMobile();
        // A valid pin puts the new user alone in the referrer's team and credits the referrer 10.
        assertEquals("success", reply(api.signupRequest(mobile, "Ravi", "4321", referrer.pin, "", "1")).getString("status"));
        JSONObject team = reply(api.getNetworkInfo(referrer.id));
        assertEquals(1, team.getJSONArray("content").length());
        assertEquals(mobile, team.getJSONArray("content").getJSONObject(0).getString("mobile_no"));
        assertEquals("10", reply(api.getWalletInfo(referrer.id)).getString("referral_credit"));
    }

    @Test
    public void requestsNeedTheBalanceAndTheScratchCardCreditsOnceADay() throws Exception {
        String id = TestServer.newUser().id;
        // With the starting balance of 20, a request for 21 fails and 20 succeeds, leaving 0. The
        // request then shows in the history as pending, and the wallet shows 20 as pending
        // withdrawal.
        assertEquals("failed", reply(api.savePaytmRequest(id, "paytm", "21")).getString("status"));
        JSONObject paid = reply(api.savePaytmRequest(id, "paytm", "20"));
        assertEquals("success", paid.getString("status"));
        assertEquals("0", paid.getString("balance"));
        JSONObject history = reply(api.balanceHistory(id));
        assertEquals("pending", history.getJSONArray("content").getJSONObject(0).getString("status"));
        assertEquals("20", reply(api.getWalletInfo(id)).getString("pending_withdrawal"));

        // The scratch card adds 5 to the emptied balance; a second card the same day fails, and
        // the list holds one card.
        assertEquals("5", reply(api.saveDailyScratchCard(id, "5")).getString("balance"));
        assertEquals("failed", reply(api.saveDailyScratchCard(id, "5")).getString("status"));
        assertEquals(1, reply(api.getScratchCardList(id)).getJSONArray("content").length());
    }
}
