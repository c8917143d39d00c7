package com.bridenia.creadit2018;

import com.bridenia.creadit2018.server.ApiServer;
import com.bridenia.creadit2018.utils.mApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Runs the stand-in API server (stubs/server) inside the test JVM and points the app at it.
 * It listens where AppConstants points (server.properties); Robolectric gives test classes their
 * own class loaders, so a server that already answers there is the one to use.
 * The server keeps its state for the whole JVM: use {@link #newUser()} for a fresh account.
 */
public final class TestServer {

    /** A freshly signed-up account. */
    public static final class User {
        /**
         * Filled in by newUser: mobile, username and password are chosen here, while id and pin
         * are taken from the server's signup reply.
         */
        public String id, username, mobile, password, pin;
    }

    private static final Random random = new Random();

    private TestServer() {
    }

    /** Starts the server once per JVM, where the app's setting points, and returns its base URL. */
    public static synchronized String start() {
        // The one URL serves both the probe below and the port the server binds to.
        String url = AppConstants.BASE_URL;
        // A server that already answers here is reused rather than started a second time on the
        // same port.
        if (!answers(url)) {
            try {
                // URI.getPort gives -1 when the URL names no explicit port, so BASE_URL has to
                // carry one.
                new ApiServer(ApiServer.readSeed()).start(java.net.URI.create(url).getPort());
            } catch (IOException e) {
                throw new IllegalStateException("Could not start the stand-in server", e);
            }
        }
        return url;
    }

    private static boolean answers(String url) {
        try {
            // Endpoints are appended directly to the base URL, so BASE_URL has to end in "/".
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "getSpinPointList").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            // Any reply other than 200, or a connect or read taking longer than 2 s, counts as not
            // answering.
            return connection.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Posts the form fields (name, value, name, value...) to the endpoint and returns the reply. */
    public static JsonObject post(String endpoint, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
            // Only values are URL-encoded, and a null value throws; a blank one is sent as
            // "name=".
            for (int i = 0; i < fields.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // Calling start() here lets a post work even before any test has started the server.
            HttpURLConnection connection = (HttpURLConnection) new URL(start() + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // On an HTTP error status getInputStream throws, which surfaces as
            // IllegalStateException; the body has to be a JSON object.
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A ten-digit mobile number no test has used yet (random, so across class loaders too). */
    public static String freshMobile() {
        // This gives 9000000000 plus 0..999999998, so always ten digits; for example, 12345 gives
        // "9000012345".
        return String.valueOf(9000000000L + random.nextInt(999999999));
    }

    /** Signs up a new user with a fresh mobile number and password "1234". */
    public static User newUser() {
        return newUser("");
    }

    /** Signs up a new user under the referral pin (blank for none). */
    public static User newUser(String referralCode) {
        User user = new User();
        user.mobile = freshMobile();
        // The last four digits: "9000012345" gives "User 2345".
        user.username = "User " + user.mobile.substring(6);
        user.password = "1234";
        JsonObject reply = post("signup/", "mobile_no", user.mobile, "username", user.username,
                "password", user.password, "referral_code", referralCode, "imei_no", "", "version_code", "1");
        if (!reply.get("status").getAsString().equals("success")) {
            throw new IllegalStateException("signup refused: " + reply);
        }
        JsonObject content = reply.getAsJsonObject("content");
        user.id = content.get("id").getAsString();
        user.pin = content.get("my_pin").getAsString();
        return user;
    }

    /** A new user, stored as LoginActivity stores a successful login, so the app starts logged in. */
    public static User loggedInUser() {
        // The user signs up on the server first, so the id stored locally is one the server knows.
        User user = newUser();
        mApp.setUserId(user.id);
        mApp.setUsername(user.username);
        mApp.setMyPin(user.pin);
        mApp.setMobileNo(user.mobile);
        mApp.setLoggedIn(true);
        return user;
    }
}
