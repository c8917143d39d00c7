/*
 * Stand-in for the app's API server, which can't be had here. It answers the form-encoded
 * endpoints of api/BaseApiService from its own in-memory state (users, their ledger, task results
 * per day, payment requests, scratch cards), seeded from stubs/server/seed.json.
 */
package com.bridenia.creadit2018.server;

import com.bridenia.creadit2018.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {

    private static final String[] KINDS = {"impression", "video", "click", "install"};
    private static final String PIN_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static class User {
        String id, username, mobile, password, pin, referrerId;
        final List<Credit> credits = new ArrayList<>();
        final List<Result> results = new ArrayList<>();
        final List<JsonObject> requests = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        LocalDate lastCard;
    }

    static class Credit {
        final String kind;
        final int amount;

        Credit(String kind, int amount) {
            this.kind = kind;
            this.amount = amount;
        }
    }

    static class Result {
        final String task, kind;
        final boolean success;
        final LocalDate day = LocalDate.now();

        Result(String task, String kind, boolean success) {
            this.task = task;
            this.kind = kind;
            this.success = success;
        }
    }

    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1001;
    private int nextTransaction = 1;
    private HttpServer http;

    public ApiServer(JsonObject seed) {
        this.seed = seed;
    }

    /** Starts the server at the port of AppConstants.BASE_URL (server.properties). */
    public static void main(String[] args) throws IOException {
        int port = URI.create(AppConstants.BASE_URL).getPort();
        new ApiServer(readSeed()).start(port);
        System.out.println("API server stand-in answering at " + AppConstants.BASE_URL);
    }

    /** Reads the seed data file: the system property server.seed, else stubs/server/seed.json. */
    public static JsonObject readSeed() throws IOException {
        String path = System.getProperty("server.seed", "stubs/server/seed.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Starts answering on the port (0 picks a free one) and returns the port it listens on. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
            fields.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject reply = answer(endpoint, fields);
            if (reply == null) {
                code = 404;
                body = "{\"status\":\"failed\",\"message\":\"No such endpoint\"}";
            } else {
                body = reply.toString();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = "{\"status\":\"failed\",\"message\":\"Server error\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** The reply to one call, or null when there is no such endpoint. */
    JsonObject answer(String endpoint, Map<String, String> fields) {
        switch (endpoint) {
            case "signup":
                return signup(fields);
            case "login":
                return login(fields);
            case "getGiftVoucherList":
                return giftVouchers();
            case "getSpinPointList":
                JsonArray points = new JsonArray();
                for (JsonElement point : seed.getAsJsonArray("spin_points")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("point", point.getAsString());
                    points.add(row);
                }
                return list(points);
        }
        User user = users.get(fields.get("user_id"));
        switch (endpoint) {
            case "menu": case "shareApp": case "getTask": case "getClickConfigs": case "getTaskData":
            case "saveImpressionData": case "saveClickData": case "saveVideoTaskdata": case "saveInstallData":
            case "savePaytmRequest": case "saveDomesticRequest": case "getDomesticHistory": case "getCharges":
            case "getnetworkinfo": case "getwalletinfo": case "getInsurancepolicy": case "getFaq":
            case "saveDailyScratchCard": case "getScratchCardList":
                if (user == null) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("status", "session_expired");
                    reply.addProperty("message", "Your session has expired. Please log in again.");
                    return reply;
                }
                break;
            default:
                return null;
        }
        switch (endpoint) {
            case "menu":
                return menu(user, fields);
            case "shareApp":
                return success(seed.get("share_message").getAsString().replace("{pin}", user.pin));
            case "getTask": {
                JsonObject task = task(fields.get("name"));
                if (task == null) return failed("This task is not available.");
                JsonObject reply = success(task.get("message").getAsString());
                reply.addProperty("impression_time", task.get("impression_time").getAsString());
                return reply;
            }
            case "getClickConfigs": {
                JsonObject task = task(fields.get("name"));
                if (task == null) return failed("This task is not available.");
                JsonObject reply = success("Today's counts for " + fields.get("name"));
                for (String kind : KINDS) addCounters(reply, user, task, kind);
                return reply;
            }
            case "getTaskData":
                return taskData(user);
            case "saveImpressionData":
                return saveResult(user, fields, "impression", fields.get("impression_status"));
            case "saveClickData":
                return saveResult(user, fields, "click", fields.get("click_status"));
            case "saveVideoTaskdata":
                return saveResult(user, fields, "video", fields.get("video_status"));
            case "saveInstallData":
                return saveResult(user, fields, "install", fields.get("install_status"));
            case "savePaytmRequest": // paid to the user's registered mobile number
                return saveRequest(user, fields, user.mobile);
            case "saveDomesticRequest":
                return saveRequest(user, fields, fields.get("account_id"));
            case "getDomesticHistory": {
                JsonArray rows = new JsonArray();
                for (JsonObject row : user.requests) rows.add(row);
                JsonObject reply = list(rows);
                reply.addProperty("balance", String.valueOf(balance(user)));
                return reply;
            }
            case "getCharges":
                return list(seed.getAsJsonArray("charges"));
            case "getnetworkinfo":
                return network(user);
            case "getwalletinfo":
                return wallet(user);
            case "getInsurancepolicy":
                return list(seed.getAsJsonArray("policies"));
            case "getFaq":
                return list(seed.getAsJsonArray("faq"));
            case "saveDailyScratchCard":
                return scratchCard(user, fields);
            default: { // getScratchCardList
                JsonArray cards = new JsonArray();
                for (JsonObject card : user.cards) cards.add(card);
                return list(cards);
            }
        }
    }

    private static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject failed(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failed");
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject list(JsonArray content) {
        JsonObject reply = success(content.size() + " found");
        reply.add("content", content);
        return reply;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The whole number in s, or otherwise when s is missing or not a number. */
    private static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private User userWith(String field, String value) {
        for (User user : users.values()) {
            if (value.equals(field.equals("pin") ? user.pin : user.mobile)) return user;
        }
        return null;
    }

    private JsonObject account(String message, User user) {
        JsonObject content = new JsonObject();
        content.addProperty("id", user.id);
        content.addProperty("username", user.username);
        content.addProperty("my_pin", user.pin);
        content.addProperty("mobile_no", user.mobile);
        JsonObject reply = success(message);
        reply.add("content", content);
        return reply;
    }

    private JsonObject signup(Map<String, String> fields) {
        if (blank(fields.get("mobile_no")) || blank(fields.get("username")) || blank(fields.get("password"))) {
            return failed("Enter your mobile number, name and password.");
        }
        if (userWith("mobile", fields.get("mobile_no")) != null) {
            return failed("This mobile number is already registered.");
        }
        User referrer = null;
        if (!blank(fields.get("referral_code"))) {
            referrer = userWith("pin", fields.get("referral_code").trim());
            if (referrer == null) return failed("This referral code is not valid.");
        }
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.mobile = fields.get("mobile_no");
        user.username = fields.get("username");
        user.password = fields.get("password");
        do {
            StringBuilder pin = new StringBuilder();
            for (int i = 0; i < 6; i++) pin.append(PIN_LETTERS.charAt(random.nextInt(PIN_LETTERS.length())));
            user.pin = pin.toString();
        } while (userWith("pin", user.pin) != null);
        user.credits.add(new Credit("welcome", seed.get("welcome_coin").getAsInt()));
        if (referrer != null) {
            user.referrerId = referrer.id;
            referrer.credits.add(new Credit("referral", seed.get("referral_bonus").getAsInt()));
        }
        users.put(user.id, user);
        return account("Your account has been created.", user);
    }

    private JsonObject login(Map<String, String> fields) {
        User user = fields.get("mobile_no") == null ? null : userWith("mobile", fields.get("mobile_no"));
        if (user == null || !user.password.equals(fields.get("password"))) {
            return failed("Wrong mobile number or password.");
        }
        return account("Welcome back, " + user.username, user);
    }

    private JsonObject menu(User user, Map<String, String> fields) {
        if (toInt(fields.get("version_code"), 0) < seed.get("min_version_code").getAsInt()) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "update");
            reply.addProperty("package_name", seed.get("package_name").getAsString());
            reply.addProperty("message", seed.get("update_message").getAsString());
            return reply;
        }
        JsonObject reply = success(seed.get("update_message").getAsString());
        reply.addProperty("balance", String.valueOf(balance(user)));
        JsonObject adUnits = seed.getAsJsonObject("ad_units");
        reply.add("banner", adUnits.get("banner"));
        reply.add("full", adUnits.get("full"));
        reply.add("video", adUnits.get("video"));
        reply.add("facebook", seed.get("facebook"));
        reply.add("youtube", seed.get("youtube"));
        reply.add("static_message", seed.get("static_message"));
        reply.add("join_app", seed.get("join_app"));
        reply.add("facebook_ad", seed.get("facebook_ad"));
        reply.add("package_name", seed.get("package_name"));
        reply.add("version_code", seed.get("version_code"));
        return reply;
    }

    private JsonObject task(String name) {
        for (JsonElement task : seed.getAsJsonArray("tasks")) {
            if (task.getAsJsonObject().get("name").getAsString().equals(name)) return task.getAsJsonObject();
        }
        return null;
    }

    private static int count(User user, String task, String kind, boolean success) {
        int n = 0;
        for (Result result : user.results) {
            if (result.task.equals(task) && result.kind.equals(kind) && result.success == success
                    && result.day.equals(LocalDate.now())) n++;
        }
        return n;
    }

    private static int total(JsonObject task, String kind) {
        return task.getAsJsonObject("totals").get(kind).getAsInt();
    }

    private static void addCounters(JsonObject reply, User user, JsonObject task, String kind) {
        String name = task.get("name").getAsString();
        String suffix = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
        reply.addProperty("total" + suffix, String.valueOf(total(task, kind)));
        reply.addProperty("success" + suffix, String.valueOf(count(user, name, kind, true)));
        reply.addProperty("fail" + suffix, String.valueOf(count(user, name, kind, false)));
    }

    private JsonObject taskData(User user) {
        JsonArray content = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            String name = task.get("name").getAsString();
            boolean complete = true;
            for (String kind : KINDS) complete &= count(user, name, kind, true) >= total(task, kind);
            JsonObject row = new JsonObject();
            row.addProperty("name", name);
            row.addProperty("isComplete", complete ? "1" : "0");
            content.add(row);
        }
        JsonObject reply = success("Today's tasks");
        reply.add("content", content);
        return reply;
    }

    private int balance(User user) {
        int balance = 0;
        for (Credit credit : user.credits) balance += credit.amount;
        for (JsonObject request : user.requests) balance -= request.get("point").getAsInt();
        return balance;
    }

    private JsonObject saveResult(User user, Map<String, String> fields, String kind, String status) {
        JsonObject task = task(fields.get("name"));
        if (task == null) return failed("This task is not available.");
        String name = task.get("name").getAsString();
        boolean success = status != null && status.trim().equals("1");
        if (success && count(user, name, kind, true) >= total(task, kind)) {
            return failed("You have done every " + kind + " of " + name + " today. Try again tomorrow.");
        }
        user.results.add(new Result(name, kind, success));
        String message = "Not finished, so no coins this time.";
        if (success) {
            int reward = task.getAsJsonObject("rewards").get(kind).getAsInt();
            user.credits.add(new Credit(kind.equals("install") ? "install" : "task", reward));
            User referrer = users.get(user.referrerId);
            if (referrer != null) referrer.credits.add(new Credit("friend", seed.get("friend_reward").getAsInt()));
            message = "Well done! You earned " + reward + " coins.";
        }
        JsonObject reply = success(message);
        reply.addProperty("balance", String.valueOf(balance(user)));
        addCounters(reply, user, task, kind);
        return reply;
    }

    private JsonObject saveRequest(User user, Map<String, String> fields, String account) {
        int point = toInt(fields.get("point"), 0);
        if (point <= 0) return failed("Enter a valid amount.");
        if (point > balance(user)) return failed("Your balance is too low for this request.");
        String amount = blank(fields.get("amount")) ? String.valueOf(point) : fields.get("amount");
        JsonObject row = new JsonObject();
        row.addProperty("name", fields.get("name") == null ? "" : fields.get("name"));
        row.addProperty("transaction_id", "TXN" + (100000 + nextTransaction++));
        row.addProperty("account_id", account == null ? "" : account);
        row.addProperty("point", String.valueOf(point));
        row.addProperty("amount", amount);
        row.addProperty("currency", fields.get("currency") == null ? seed.get("currency").getAsString()
                : fields.get("currency"));
        row.addProperty("charge_amount", fields.get("charge_amount") == null ? "0" : fields.get("charge_amount"));
        row.addProperty("charge", fields.get("charge") == null ? "0" : fields.get("charge"));
        row.addProperty("charge_type", fields.get("charge_type") == null ? "" : fields.get("charge_type"));
        row.addProperty("active_percentage", "0");
        row.addProperty("final_amount", amount);
        row.addProperty("status", "pending");
        row.addProperty("request_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        row.addProperty("reason", "");
        user.requests.add(row);
        JsonObject reply = success("Your request has been received. It will be paid soon.");
        reply.addProperty("balance", String.valueOf(balance(user)));
        return reply;
    }

    private int team(User user) {
        int n = 0;
        for (User member : users.values()) {
            if (user.id.equals(member.referrerId)) n += 1 + team(member);
        }
        return n;
    }

    private JsonObject network(User user) {
        JsonArray content = new JsonArray();
        for (User member : users.values()) {
            if (!user.id.equals(member.referrerId)) continue;
            int direct = 0;
            for (User other : users.values()) if (member.id.equals(other.referrerId)) direct++;
            JsonObject row = new JsonObject();
            row.addProperty("id", member.id);
            row.addProperty("mobile_no", member.mobile);
            row.addProperty("username", member.username);
            row.addProperty("block_status", "0");
            row.addProperty("user_count", String.valueOf(direct));
            row.addProperty("total_user_count", String.valueOf(team(member)));
            row.addProperty("all_total_user", String.valueOf(team(user)));
            content.add(row);
        }
        JsonObject reply = success("You have " + content.size() + " friends in your team.");
        reply.add("content", content);
        return reply;
    }

    private JsonObject wallet(User user) {
        Map<String, Integer> sums = new HashMap<>();
        int total = 0;
        for (Credit credit : user.credits) {
            sums.merge(credit.kind, credit.amount, Integer::sum);
            total += credit.amount;
        }
        int pending = 0, withdrawn = 0;
        for (JsonObject request : user.requests) {
            int point = request.get("point").getAsInt();
            withdrawn += point;
            if (request.get("status").getAsString().equals("pending")) pending += point;
        }
        JsonObject reply = success("Your wallet");
        reply.addProperty("total_credit", String.valueOf(total));
        reply.addProperty("my_credit", String.valueOf(sums.getOrDefault("task", 0) + sums.getOrDefault("scratch", 0)));
        reply.addProperty("welcome_coin", String.valueOf(sums.getOrDefault("welcome", 0)));
        reply.addProperty("friend_credit", String.valueOf(sums.getOrDefault("friend", 0)));
        reply.addProperty("install_credit", String.valueOf(sums.getOrDefault("install", 0)));
        reply.addProperty("referral_credit", String.valueOf(sums.getOrDefault("referral", 0)));
        reply.addProperty("pending_withdrawal", String.valueOf(pending));
        reply.addProperty("total_withdrawal", String.valueOf(withdrawn));
        return reply;
    }

    private JsonObject giftVouchers() {
        JsonArray content = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("gift_vouchers")) {
            JsonObject voucher = element.getAsJsonObject();
            int amount = voucher.get("amount").getAsInt();
            int charge = voucher.get("charge").getAsInt();
            JsonObject row = new JsonObject();
            row.addProperty("name", voucher.get("name").getAsString());
            row.addProperty("amount", String.valueOf(amount));
            row.addProperty("charge", String.valueOf(charge));
            row.addProperty("finalAmount", String.valueOf(amount - charge));
            row.addProperty("logo", voucher.get("logo").getAsString());
            content.add(row);
        }
        return list(content);
    }

    private JsonObject scratchCard(User user, Map<String, String> fields) {
        int amount = toInt(fields.get("amount"), 0);
        if (amount <= 0) return failed("Enter a valid amount.");
        if (LocalDate.now().equals(user.lastCard)) return failed("You have scratched today's card. Come back tomorrow.");
        user.lastCard = LocalDate.now();
        user.credits.add(new Credit("scratch", amount));
        JsonObject card = new JsonObject();
        card.addProperty("amount", String.valueOf(amount));
        card.addProperty("date", user.lastCard.toString());
        user.cards.add(card);
        JsonObject reply = success("You won " + amount + " coins.");
        reply.addProperty("balance", String.valueOf(balance(user)));
        return reply;
    }
}
