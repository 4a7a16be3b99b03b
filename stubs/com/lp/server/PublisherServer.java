/*
 * Stand-in for the game publisher's account and payment server (the host that ApiUrls points at).
 * A small working replacement on the JDK's HttpServer: it keeps accounts, sessions, passports,
 * machine ids, Facebook/Google users, items, orders, events, role messages and lost-order reports
 * in memory, reads form posts (application/x-www-form-urlencoded, UTF-8) and answers JSON with
 * "code" (a string) and "msg", from that state only.
 */
package com.lp.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PublisherServer implements HttpHandler {

    /** One placed order. */
    public static class Order {
        public final String passport;
        public final String itemCode;
        public final String amount;
        public final String currency;
        public volatile boolean settled;

        Order(String passport, String itemCode, String amount, String currency) {
            this.passport = passport;
            this.itemCode = itemCode;
            this.amount = amount;
            this.currency = currency;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private int seq;

    private final Map<String, String[]> accounts = new HashMap<>(); // username (= passport) -> {password, email}
    private final Map<String, String[]> sessions = new HashMap<>(); // sessionID -> {passport, loginType}
    private final Set<String> passports = new HashSet<>();
    private final Map<String, String> machines = new HashMap<>(); // imeiNum -> account id
    private final Map<String, String> facebookUsers = new HashMap<>(); // userId -> passport
    private final Map<String, String> googleUsers = new HashMap<>(); // userId -> passport
    private final Map<String, String[]> items = new HashMap<>(); // itemCode -> {amount, currency}
    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> checkedPassports = new HashSet<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final List<Map<String, String>> roleMessages = new ArrayList<>();
    private final List<Map<String, String>> lostReports = new ArrayList<>();

    private boolean facebookEnabled = true;
    private boolean googleEnabled = true;
    private String encryptionKey = "";
    private boolean payOpen = true;
    private String downloadPackage;
    private String downloadDialog;

    private PublisherServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        items.put("p100", new String[]{"0.99", "USD"});
        items.put("p500", new String[]{"4.99", "USD"});
    }

    public static PublisherServer start(int port) {
        try {
            PublisherServer s = new PublisherServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public static void main(String[] args) {
        int port = URI.create(System.getProperty("lpsdk.host", "http://127.0.0.1:8090")).getPort();
        PublisherServer s = start(port < 0 ? 80 : port);
        System.out.println("PublisherServer listening on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- settings a test may choose ----

    public synchronized void setEncryptionKey(String key) {
        encryptionKey = key == null ? "" : key;
    }

    public synchronized void setFacebookEnabled(boolean enabled) {
        facebookEnabled = enabled;
    }

    public synchronized void setGoogleEnabled(boolean enabled) {
        googleEnabled = enabled;
    }

    public synchronized void setPayOpen(boolean open) {
        payOpen = open;
    }

    /** Status 1 with a package served at /files/<packageName>.apk; a null package sets status 0. */
    public synchronized void setDownload(String packageName, String dialogContent) {
        downloadPackage = packageName;
        downloadDialog = dialogContent;
    }

    /** Adds a platform account as a registration would. */
    public synchronized void addAccount(String username, String password, String email) {
        accounts.put(newPassport(username), new String[]{password, email});
    }

    // ---- state a test may read ----

    public synchronized String password(String username) {
        String[] a = accounts.get(username);
        return a == null ? null : a[0];
    }

    public synchronized Order order(String lunplayOrderId) {
        return orders.get(lunplayOrderId);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, String>> roleMessages() {
        return new ArrayList<>(roleMessages);
    }

    public synchronized List<Map<String, String>> lostReports() {
        return new ArrayList<>(lostReports);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                String name;
                synchronized (this) {
                    name = downloadPackage;
                }
                boolean found = name != null && path.equals("/files/" + name + ".apk");
                send(ex, found ? 200 : 404, "application/octet-stream",
                        found ? ("stand-in package " + name).getBytes(StandardCharsets.UTF_8) : new byte[0]);
                return;
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/service")) {
                html(ex, "Customer service", "<p>Contact us: support@publisher.test</p>");
                return;
            }
            if (path.equals("/privacy")) {
                html(ex, "Privacy policy", "<p>Privacy policy of " + escape(p.get("gameCode")) + " ("
                        + escape(p.get("packageName")) + "), language " + escape(p.get("language")) + ".</p>");
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, p);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/init/status":
                return reply("1000", "ok", "isFBEnable", facebookEnabled ? "y" : "n",
                        "isGoogleLoginEnable", googleEnabled ? "y" : "n", "ncryptionKey", encryptionKey);
            case "/login/machine": {
                String imei = p.get("imeiNum");
                if (empty(imei)) return reply("1401", "Machine number missing");
                String id = machines.get(imei);
                String type = id == null ? "create" : "login";
                if (id == null) {
                    id = newPassport("lp" + (100000 + ++seq));
                    machines.put(imei, id);
                }
                return reply("1400", "create".equals(type) ? "Guest account created" : "Login successful",
                        "id", id, "sessionID", newSession(id, "SW"), "type", type);
            }
            case "/login/platform": {
                String name = credential(p, "username");
                String[] a = name == null ? null : accounts.get(name);
                if (a == null || !a[0].equals(credential(p, "password"))) return reply("1001", "Wrong account or password");
                return reply("1000", "Login successful", "sessionID", newSession(name, "PT"), "type", "login");
            }
            case "/register": {
                String name = credential(p, "username");
                String pwd = credential(p, "password");
                if (empty(name) || empty(pwd)) return reply("1102", "Account and password are required");
                if (!pwd.equals(credential(p, "repassword"))) return reply("1103", "Passwords do not match");
                if (accounts.containsKey(name)) return reply("1101", "Account already exists");
                accounts.put(newPassport(name), new String[]{pwd, p.get("email")});
                return reply("1100", "Registration successful", "sessionID", newSession(name, "PT"), "type", "create");
            }
            case "/password/reset": {
                String email = p.get("email");
                String[] a = accounts.get(p.get("username"));
                if (a == null || email == null || !email.equalsIgnoreCase(a[1])) return reply("1021", "Account and email do not match");
                // Nothing is mailed here, although the reply says a new password has been sent.
                // The new password is eight hex digits from four random bytes, and it only
                // replaces the stored one, which a test can read through password().
                a[0] = hex(4);
                return reply("1020", "A new password has been sent to " + a[1]);
            }
            case "/login/session": {
                String[] s = sessions.get(p.get("SessionID_LP"));
                if (s == null) return reply("1407", "Session expired, please log in again");
                String t = String.valueOf(System.currentTimeMillis());
                String ck = md5(s[0] + "|" + t + "|" + hex(8));
                String site = p.get("sitecode") == null ? "" : p.get("sitecode");
                return reply("1406", "Login successful",
                        "toGameInfo", reply(null, null, "passport", s[0], "ck", ck, "t", t, "sitecode", site),
                        "toCacheInfo", reply(null, null, "ck", ck, "t", t));
            }
            case "/login/facebook":
                return socialLogin(p, facebookUsers, "fb_", "FB");
            case "/login/google":
                return socialLogin(p, googleUsers, "g_", "G");
            case "/pay/switch":
                return payOpen ? reply("1", "Payment open") : reply("0", "Payment is closed for now");
            case "/pay/item": {
                String code = p.get("itemCode");
                String[] item = code == null ? null : items.get(code);
                if (item == null) return reply("1001", "Unknown item");
                return reply("1000", "ok", "itemCode", code, "amount", item[0], "currency", item[1]);
            }
            case "/pay/order": {
                String passport = p.get("passport");
                String[] item = p.get("itemCode") == null ? null : items.get(p.get("itemCode"));
                if (passport == null || !passports.contains(passport)) return reply("10", "Please log in first");
                if (item == null) return reply("11", "Unknown item");
                String id = "LP" + System.currentTimeMillis() + (1000 + ++seq);
                orders.put(id, new Order(passport, p.get("itemCode"), item[0], item[1]));
                return reply("9", "Order placed", "lunplayOrderId", id);
            }
            case "/pay/download":
                if (downloadPackage == null) return reply("0", "No download");
                return reply("1", "Download available", "packageName", downloadPackage,
                        "url", "http://127.0.0.1:" + port() + "/files/" + downloadPackage + ".apk",
                        "dialogContent", URLEncoder.encode(downloadDialog == null ? "" : downloadDialog, StandardCharsets.UTF_8));
            case "/pay/check":
                if (!passports.contains(p.get("passport"))) return reply("4", "Please log in first");
                checkedPassports.add(p.get("passport"));
                return reply("3", "ok");
            case "/pay/submit":
                return submit(p);
            case "/pay/session":
                if (!passports.contains(p.get("passport"))) return reply("1001", "Unknown passport");
                return reply("1000", "ok", "sessionID", newSession(p.get("passport"), "PAY"));
            case "/pay/lost":
                if (!sessions.containsKey(p.get("sessionID"))) return reply("1001", "Session expired");
                lostReports.add(p);
                return reply("1000", "Report received");
            case "/event":
                events.add(p);
                return reply("1001", "ok", "sendData", sendData(p.get("eventName")));
            case "/role":
                roleMessages.add(p);
                return reply("1000", "ok");
            default:
                return null;
        }
    }

    private JSONObject socialLogin(Map<String, String> p, Map<String, String> users, String prefix, String loginType) {
        String userId = p.get("userId");
        if (empty(userId)) return reply("1001", "Sign-in failed: no user id");
        String passport = users.get(userId);
        String type = passport == null ? "create" : "login";
        if (passport == null) {
            passport = newPassport(prefix + userId);
            users.put(userId, passport);
        }
        return reply("1000", "Login successful", "sessionID", newSession(passport, loginType), "type", type);
    }

    /** The order id is the first field of the purchase's developerPayload. */
    private JSONObject submit(Map<String, String> p) {
        String passport = p.get("passport");
        if (!checkedPassports.contains(passport)) return reply("2", "Purchase not checked");
        String orderId;
        try {
            // Only the passport and purchaseData fields of the request are read here. The outcome
            // rests on whether the passport passed /pay/check and on the first comma-separated
            // field of developerPayload.
            orderId = JSONObject.parseObject(p.get("purchaseData")).getString("developerPayload").split(",")[0];
        } catch (RuntimeException e) {
            orderId = null;
        }
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) return reply("2", "Unknown order");
        if (!order.passport.equals(passport)) return reply("2", "Order belongs to another account");
        if (order.settled) return reply("2", "Order already settled");
        order.settled = true;
        checkedPassports.remove(passport);
        return reply("1", "Payment complete", "passport", passport, "lunplayOrderId", orderId, "lpoint", order.amount);
    }

    private static JSONArray sendData(String eventName) {
        String[] table = {"level_up", "Level", "lp_complete_registration", "CompleteRegistration",
                "lp_tutorial_complete", "TutorialCompletion", "lp_initiated_checkout", "InitiatedCheckout",
                "lp_add_payment_info", "AddInfo", "lp_unlock_achievement", "UnlockedAchievement"};
        JSONArray list = new JSONArray();
        for (int i = 0; i < table.length; i += 2) {
            if (table[i].equals(eventName)) list.add(reply(null, null, "type", table[i + 1], "data", ""));
        }
        return list;
    }

    // ---- helpers ----

    /** A credential field, AES-decrypted with the current key when encryption is "yes"; null when undecodable. */
    private String credential(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || !"yes".equals(p.get("encryption"))) return value;
        if (encryptionKey.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptionKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String newPassport(String passport) {
        passports.add(passport);
        return passport;
    }

    private String newSession(String passport, String loginType) {
        String id = hex(16);
        sessions.put(id, new String[]{passport, loginType});
        return id;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An answer with "code" and "msg" (left out when null) and the given key/value pairs. */
    private static JSONObject reply(String code, String msg, Object... keyValues) {
        JSONObject r = new JSONObject();
        if (code != null) r.put("code", code);
        if (msg != null) r.put("msg", msg);
        for (int i = 0; i < keyValues.length; i += 2) r.put((String) keyValues[i], keyValues[i + 1]);
        return r;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        if (body == null || body.isEmpty()) return m;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
