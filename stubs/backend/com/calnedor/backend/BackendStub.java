/*
 * Stand-in for the game's servers, which can't be had: order, data URLs, invite codes, IP area,
 * questionnaire, pre-registration, product list, privacy check, translation, net check, analytics
 * and BI. One com.sun.net.httpserver server on 127.0.0.1:18080, the address that every URL in
 * src/main/assets/config.properties names. It works from each request (keys checked with the
 * client's own formulas and salts), keeps its state in memory, and keeps every request it received
 * with its answer so that a test can see which requests arrived with which fields.
 * Tests and the host example call start(); main runs it by itself from the project root (org.json
 * comes from the android-all jar on the class path).
 */
package com.calnedor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public final class BackendStub {
    public static final int PORT = 18080;
    public static final String PRODUCTS_FILE = "stubs/backend/products.json";

    // Salts that the client code signs with; the server checks with the same ones.
    private static final String INVITE_SALT = "YOUR_INVITE_SALT";
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final String CLIENT_SALT = ",,uuclient";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** One request as it arrived (query and form fields together) and the answer it got. */
    public record Request(String method, String path, Map<String, String> fields, int status, String answer) {
    }

    private record Answer(int status, String type, String body) {
    }

    private static BackendStub running;

    private final HttpServer server;
    private final JSONArray products;
    private final Random random = new Random();
    private final List<Request> received = new ArrayList<>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Map<String, String> inviteCodeOfUser = new HashMap<>();
    private final Map<String, String> userOfInviteCode = new HashMap<>();
    private final Map<String, String> inviteCodeEntered = new HashMap<>();
    private final Set<String> preRegistrations = new HashSet<>();
    private final Map<String, String> areaOfUser = new HashMap<>();
    private long orderCount;

    private BackendStub() throws IOException {
        try {
            products = new JSONArray(new String(Files.readAllBytes(Paths.get(PRODUCTS_FILE)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(PRODUCTS_FILE + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized BackendStub start() throws IOException {
        if (running == null) {
            BackendStub stub = new BackendStub();
            stub.server.start();
            running = stub;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("BackendStub listening on http://127.0.0.1:" + PORT);
    }

    public synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /** The requests that arrived on one path, e.g. "/pThirdSystem/pOrder", oldest first. */
    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path().equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The fields of an order made, or null when no such order was made. */
    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    /** Forgets the requests received. */
    public synchronized void clear() {
        received.clear();
    }

    /** Forgets the requests received and all state: orders, invite codes, pre-registrations, areas. */
    public synchronized void reset() {
        clear();
        orders.clear();
        inviteCodeOfUser.clear();
        userOfInviteCode.clear();
        inviteCodeEntered.clear();
        preRegistrations.clear();
        areaOfUser.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            Answer answer;
            try {
                answer = answer(path, fields, host == null ? "127.0.0.1:" + PORT : host);
            } catch (Exception e) {
                answer = fail(500, e.toString());
            }
            received.add(new Request(exchange.getRequestMethod(), path, Collections.unmodifiableMap(fields),
                    answer.status(), answer.body()));
            byte[] body = answer.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer.type());
            exchange.sendResponseHeaders(answer.status(), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private Answer answer(String path, Map<String, String> f, String host) throws Exception {
        switch (path) {
            case "/pThirdSystem/pOrder":
                return order(f);
            case "/data/url1":
            case "/data/url2": {
                String base = "http://" + host;
                JSONObject data = new JSONObject().put("1000100000", base).put("1000100001", base)
                        .put("1000100002", base + "/web/pay");
                return ok(new JSONObject().put("code", 1).put("data", data));
            }
            case "/uuwidget/invite/create":
                return createInviteCode(f);
            case "/uuwidget/invite/input":
                return enterInviteCode(f);
            case "/divide/country": {
                JSONObject result = new JSONObject().put("result", "1").put("country", v(f, "countryCode"));
                String area = areaOfUser.get(v(f, "userId"));
                if (area != null) {
                    result.put("area", area);
                }
                return ok(result);
            }
            case "/divide/callback":
                if (v(f, "userId").isEmpty()) {
                    return ok(new JSONObject().put("result", "0").put("msg", "userId missing"));
                }
                areaOfUser.put(v(f, "userId"), v(f, "areaId"));
                return ok(new JSONObject().put("result", "1"));
            case "/question/state": {
                // A questionnaire is open to a user who is in the game with a role.
                boolean open = !v(f, "userId").isEmpty() && !v(f, "roleId").isEmpty();
                return ok(new JSONObject().put("result", open ? "1" : "0"));
            }
            case "/pre/register": {
                if (v(f, "userId").isEmpty()) {
                    return ok(new JSONObject().put("code", 0).put("msg", "userId missing"));
                }
                boolean first = preRegistrations.add(v(f, "userId") + "/" + v(f, "roleId"));
                return ok(new JSONObject().put("code", 1).put("msg", first ? "success" : "already registered"));
            }
            case "/product/list":
                if (v(f, "gameId").isEmpty()) {
                    return ok(new JSONObject().put("result", 0).put("msg", "gameId missing"));
                }
                return ok(new JSONObject().put("result", 1).put("productInfoData", products));
            case "/small/tools/check/privacy": {
                JSONObject data = new JSONObject().put("popUp", true).put("enterInto", true)
                        .put("appVersion", v(f, "appVersion"));
                return ok(new JSONObject().put("code", 200).put("data", data));
            }
            case "/oversea/sdk/translate/content":
                return translate(f);
            case "/net/getNetDomain": {
                String domain = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
                return ok(new JSONObject().put("code", 1).put("domainUrl", domain));
            }
            case "/net/clientNetInfo":
                return keyed(f, v(f, "gameId") + v(f, "deviceId") + v(f, "channelId") + CLIENT_SALT);
            case "/collect/gameActivation":
            case "/collect/customEvent":
                return keyed(f, v(f, "gameId") + v(f, "deviceId") + CLIENT_SALT);
            case "/collect/userNewLogin":
            case "/collect/userAttribute":
            case "/collect/appPrePay":
                return keyed(f, v(f, "gameId") + v(f, "deviceId") + v(f, "userId") + CLIENT_SALT);
            case "/bi/app/launch":
            case "/bi/login/collect":
            case "/bi/enter/game":
            case "/bi/create/order":
            case "/bi/pay/order":
            case "/bi/user/attribute":
            case "/bi/custom/event":
                return ok(new JSONObject().put("code", 1).put("msg", "success"));
            case "/question/page":
                return page("Questionnaire", f,
                        "<button onclick=\"questionInterface.onSuccess()\">Submit</button>");
            case "/web/pay":
                return webPay(f);
            case "/user/center":
                return page("User center", f, "");
            default:
                return fail(404, "no such path: " + path);
        }
    }

    private Answer order(Map<String, String> f) throws JSONException {
        String key = md5(v(f, "userId") + v(f, "gameId") + v(f, "channelId") + v(f, "serverId")
                + v(f, "productId") + v(f, "amount"));
        if (!key.equals(v(f, "key"))) {
            return fail(403, "key error");
        }
        JSONObject product = product(v(f, "productId"));
        if (product == null) {
            return fail(400, "unknown product: " + v(f, "productId"));
        }
        String orderId = v(f, "gameId") + System.currentTimeMillis() + String.format("%04d", ++orderCount);
        Map<String, String> order = new LinkedHashMap<>(f);
        order.remove("key");
        order.put("orderId", orderId);
        order.put("channelProductId", product.optString("channel_product_id"));
        orders.put(orderId, order);
        return ok(new JSONObject().put("code", 1).put("msg", "success")
                .put("productId", product.optString("channel_product_id"))
                .put("orderId", orderId).put("amount", v(f, "amount")));
    }

    private JSONObject product(String productId) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optString("product_id").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    private boolean inviteKeyOk(Map<String, String> f) {
        return md5(v(f, "gameId") + v(f, "channelId") + v(f, "serverId") + v(f, "userId") + v(f, "roleId")
                + INVITE_SALT).equals(v(f, "key"));
    }

    private Answer createInviteCode(Map<String, String> f) throws JSONException {
        if (!inviteKeyOk(f)) {
            return fail(403, "key error");
        }
        String userId = v(f, "userId");
        if (userId.isEmpty()) {
            return fail(400, "userId missing");
        }
        String code = inviteCodeOfUser.get(userId);
        if (code == null) {
            do {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
                }
                code = sb.toString();
            } while (userOfInviteCode.containsKey(code));
            inviteCodeOfUser.put(userId, code);
            userOfInviteCode.put(code, userId);
        }
        return ok(new JSONObject().put("code", 1).put("msg", "success").put("inviteCode", code));
    }

    private Answer enterInviteCode(Map<String, String> f) throws JSONException {
        if (!inviteKeyOk(f)) {
            return fail(403, "key error");
        }
        String userId = v(f, "userId");
        String code = v(f, "inviteCode").trim().toUpperCase();
        String inviter = userOfInviteCode.get(code);
        if (inviter == null) {
            return fail(400, "unknown invite code");
        }
        if (inviter.equals(userId)) {
            return fail(400, "own invite code");
        }
        if (inviteCodeEntered.containsKey(userId)) {
            return fail(400, "invite code already entered");
        }
        inviteCodeEntered.put(userId, code);
        return ok(new JSONObject().put("code", 1).put("msg", "success").put("inviteCode", code)
                .put("inviterId", inviter));
    }

    private Answer translate(Map<String, String> f) throws JSONException {
        // The sign is the MD5 of the fields but sign, sorted by name as key=value joined by "&",
        // then "&" and the salt.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (!e.getKey().equals("sign")) {
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        if (!md5(query + "&" + SIGN_SALT).equals(v(f, "sign"))) {
            return fail(403, "sign error");
        }
        // Translating is beyond a stand-in: the text comes back as it was sent.
        JSONObject data = new JSONObject().put("textContent", v(f, "textContent"))
                .put("language", v(f, "language")).put("translateContent", v(f, "textContent"));
        return ok(new JSONObject().put("code", 200).put("msg", "success").put("data", data));
    }

    private Answer keyed(Map<String, String> f, String signed) throws JSONException {
        if (!md5(signed).equals(v(f, "key"))) {
            return fail(403, "key error");
        }
        return ok(new JSONObject().put("code", 1).put("msg", "success"));
    }

    private Answer webPay(Map<String, String> f) {
        // The page key is MD5(gameId + productId + seconds), made when the page was opened.
        long now = System.currentTimeMillis() / 1000;
        boolean keyOk = false;
        for (long t = now; t > now - 600 && !keyOk; t--) {
            keyOk = md5(v(f, "gameId") + v(f, "productId") + t).equals(v(f, "key"));
        }
        if (!keyOk) {
            return new Answer(403, "text/html; charset=utf-8", "<html><body>key error</body></html>");
        }
        return page("Pay", f, "<button onclick=\"questionInterface.onSuccess()\">Pay</button>"
                + "<button onclick=\"questionInterface.onFail()\">Cancel</button>");
    }

    private static Answer page(String title, Map<String, String> f, String buttons) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3><table>");
        for (Map.Entry<String, String> e : f.entrySet()) {
            if (!e.getKey().equals("key")) {
                sb.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(escape(e.getValue()))
                        .append("</td></tr>");
            }
        }
        sb.append("</table>").append(buttons).append("</body></html>");
        return new Answer(200, "text/html; charset=utf-8", sb.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer ok(JSONObject json) {
        return new Answer(200, "application/json; charset=utf-8", json.toString());
    }

    private static Answer fail(int status, String msg) {
        return new Answer(status, "application/json; charset=utf-8",
                new JSONObject(Map.of("code", -1, "msg", msg)).toString());
    }

    private static String v(Map<String, String> f, String name) {
        String value = f.get(name);
        return value == null ? "" : value;
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A page URL built without encoding may hold a bare "%": it is kept as it came.
            return text;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the client signs. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
