// Stand-in for the SDK's server (not part of this project): one small HTTP server on 127.0.0.1 serving every path
// that the SDK calls, with the fields its callers read. It keeps accounts, email and captcha codes, tokens, orders,
// refunded orders, role reports, push tokens and analytics events in memory and answers from what it was sent.
// Start it alone with `main [port]` (default 18080), or in-process with ServerStandIn.start(port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {
    public static final int DEFAULT_PORT = 18080;
    private static ServerStandIn running;

    /** An account: its password is kept as the lower-case MD5 of the plain password. */
    public static class Account {
        public final String userId;
        public final String username;
        public String passwordMd5;
        public String email = "0";
        public String phone = "0";
        public String tiktokId;

        Account(String userId, String username, String passwordMd5) {
            this.userId = userId;
            this.username = username;
            this.passwordMd5 = passwordMd5;
        }
    }

    /** An order created by /pay/create_order_new. */
    public static class Order {
        public final String orderId;
        public final String userId;
        public final String productId;
        public final String productName;
        public final String price;
        public boolean paid;
        public boolean refunded;

        Order(String orderId, String userId, String productId, String productName, String price) {
            this.orderId = orderId;
            this.userId = userId;
            this.productId = productId;
            this.productName = productName;
            this.price = price;
        }
    }

    // Settings that the run may change: the init config's flags, and the order type that new orders get.
    public final Map<String, Object> initFlags = new ConcurrentHashMap<>();
    public volatile String orderType = "web";
    public volatile boolean refuseInit = false;
    /** Paths the run has taken down: they answer 503, as a failing server would. */
    public final java.util.Set<String> down = ConcurrentHashMap.newKeySet();

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, String> loginCodes = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<String> reports = new ArrayList<>();
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    public final Map<String, JSONArray> notices = new ConcurrentHashMap<>();
    // the aggregating layer's server (paths under /juhe) and the analytics events (/sync_json)
    public final Map<String, Object> juheFlags = new ConcurrentHashMap<>();
    public final List<String> bannedUsers = new ArrayList<>();
    public final List<JSONObject> statsEvents = new ArrayList<>();
    public volatile String juhePayType = "1";
    public volatile JSONObject juheUpdate;
    public volatile JSONObject juheNotice;

    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private int port;
    private int nextId = 1000;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("server stand-in listening on http://127.0.0.1:" + running.port);
    }

    /** Starts the server once per process on that port, or hands back the one already running. */
    public static synchronized ServerStandIn start(int port) throws IOException {
        if (running == null) {
            running = new ServerStandIn();
            running.listen(port);
        }
        return running;
    }

    public static synchronized ServerStandIn get() {
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Forgets everything the server was sent, and sets the flags back to their defaults. */
    public synchronized void reset() {
        accounts.clear();
        emailCodes.clear();
        captchas.clear();
        loginCodes.clear();
        tokens.clear();
        orders.clear();
        synchronized (reports) {
            reports.clear();
        }
        pushTokens.clear();
        refuseInit = false;
        down.clear();
        orderType = "web";
        initFlags.clear();
        initFlags.put("is_email", true);
        initFlags.put("notice", true);
        initFlags.put("is_exit", false);
        initFlags.put("is_web_pay", "0");
        initFlags.put("is_repayment", false);
        initFlags.put("is_captcha", "0");
        initFlags.put("login_type", "1,3,4,6,7");
        initFlags.put("ratio", "1");
        notices.clear();
        juheFlags.clear();
        juheFlags.put("privacy", true);
        juheFlags.put("age_tips", true);
        juheFlags.put("refund_agreement", false);
        juheFlags.put("enable_bbs", true);
        bannedUsers.clear();
        synchronized (statsEvents) {
            statsEvents.clear();
        }
        juhePayType = "1";
        juheUpdate = null;
        juheNotice = null;
    }

    public List<JSONObject> statsEvents() {
        synchronized (statsEvents) {
            return new ArrayList<>(statsEvents);
        }
    }

    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Registers an account as the register paths do. */
    public Account addAccount(String username, String plainPassword) {
        return createAccount(username, plainPassword);
    }

    public Account account(String username) {
        return accounts.get(username);
    }

    /** Marks a paid order as refunded, as the store does when a purchase is refunded. */
    public void refund(String orderId) {
        Order order = orders.get(orderId);
        order.refunded = true;
    }

    // ------------------------------------------------------------------ the HTTP side

    private void listen(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        this.port = server.getAddress().getPort();
        addRoutes();
    }

    private byte[] rawBody;

    /** Keeps the analytics events of a /sync_json/{appId}/{appKey}/{debug}/{crc32} body whose CRC32 matches. */
    private boolean keepStats(String path, String base64) {
        String[] parts = path.split("/");
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(base64.getBytes(StandardCharsets.UTF_8));
        if (parts.length != 6 || !parts[5].equals(String.valueOf(crc.getValue()))) {
            log("stats body refused: CRC32 does not match");
            return false;
        }
        try {
            JSONArray events = new JSONArray(new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8));
            synchronized (statsEvents) {
                for (int i = 0; i < events.length(); i++) {
                    statsEvents.add(events.getJSONObject(i));
                    log("stats event for app " + parts[2] + ": " + events.getJSONObject(i));
                }
            }
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        rawBody = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (!path.startsWith("/sync_json/")) {
            parseForm(new String(rawBody, StandardCharsets.UTF_8), params);
        }
        log(path + " " + params);
        try {
            if (down.contains(path)) {
                send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sync_json/")) {
                boolean kept = keepStats(path, new String(rawBody, StandardCharsets.UTF_8));
                send(exchange, kept ? 200 : 400, "application/json", (kept ? "{\"code\":0}" : "{\"code\":-1}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path.substring(8), null));
            } else if (path.startsWith("/usercenter/") || path.startsWith("/xy/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path, params).getBytes(StandardCharsets.UTF_8));
            } else if (routes.containsKey(path)) {
                Object answer = routes.get(path).apply(params);
                log(path + " -> " + answer);
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Set-Cookie", "SID=standin; Path=/");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[server] " + line);
    }

    private void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    // ------------------------------------------------------------------ answers

    static JSONObject ok(Object data) {
        try {
            JSONObject answer = new JSONObject().put("status", true).put("message", "success");
            return data == null ? answer : answer.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("status", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    private String randomDigits(int n) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < n; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private Account createAccount(String username, String plainPassword) {
        Account account = new Account(newId(""), username, md5(plainPassword));
        accounts.put(username, account);
        return account;
    }

    /** The account of an access token, or null. */
    public Account byToken(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : accounts.get(username);
    }

    /** Creates or finds the account that a third-party token names ("<kind>-token:<account>"). */
    private Object thirdPartyLogin(String kind, String token) {
        String prefix = kind + "-token:";
        if (token == null || !token.startsWith(prefix) || token.length() == prefix.length()) {
            return fail(kind + " token invalid");
        }
        String username = kind + "_" + token.substring(prefix.length());
        Account account = accounts.get(username);
        if (account == null) {
            String password = "p" + randomDigits(7);
            createAccount(username, password);
            return ok(json("username", username, "password", password, "isNew", true));
        }
        return ok(json("username", username, "password", account.passwordMd5, "isNew", false));
    }

    private Object report(String path, Map<String, String> p) {
        synchronized (reports) {
            reports.add(path + " " + p);
        }
        return ok(null);
    }

    private int paidCount(String userId) {
        int count = 0;
        for (Order order : orders.values()) {
            if (order.userId.equals(userId) && order.paid) {
                count++;
            }
        }
        return count;
    }

    private void addRoutes() {
        route("/Interface/getInitConfig", p -> {
            if (refuseInit) {
                return fail("app not allowed");
            }
            String base = baseUrl();
            JSONObject data = new JSONObject(initFlags);
            try {
                data.put("logo", base + "/images/logo.png").put("ball", base + "/images/ball.png")
                        .put("ball2", base + "/images/ball2.png")
                        .put("slappingface", new JSONArray()
                                .put(json("id", "2", "display_location", "2", "display_rule", "2",
                                        "horizontal_img", base + "/images/face2h.png", "vertical_img", base + "/images/face2v.png",
                                        "url", base + "/usercenter/event"))
                                .put(json("id", "1", "display_location", "2", "display_rule", "1",
                                        "horizontal_img", base + "/images/face1h.png", "vertical_img", base + "/images/face1v.png",
                                        "url", base + "/usercenter/event")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return ok(data);
        });
        route("/data/install", p -> report("/data/install", p));
        route("/data/create", p -> report("/data/create", p));
        route("/data/level", p -> report("/data/level", p));
        route("/data/gameLogin", p -> report("/data/gameLogin", p));
        route("/Interface/submitFireBaseToken", p -> {
            pushTokens.put(p.get("device_id"), p.get("token"));
            return ok(null);
        });

        // accounts
        route("/Interface/getCodeImage", p -> {
            String code = randomDigits(4);
            captchas.put(p.get("uuid"), code);
            log("captcha for " + p.get("uuid") + ": " + code);
            return ok(json("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png("captcha", code))));
        });
        route("/user/sendEmail", p -> {
            String email = p.get("email");
            if (email == null || !email.contains("@")) {
                return fail("email address invalid");
            }
            boolean known = accounts.containsKey(email);
            if ("3".equals(p.get("type")) && known) {
                return fail("email already registered");
            }
            if ("4".equals(p.get("type")) && !known) {
                return fail("email not registered");
            }
            String code = randomDigits(6);
            emailCodes.put(p.get("type") + ":" + email, code);
            log("email code for " + email + ": " + code);
            return ok(null);
        });
        route("/oauth2/registerForEmail", p -> {
            String email = p.get("email");
            if (Boolean.TRUE.equals(initFlags.get("is_email")) && !p.getOrDefault("code", "").equals(emailCodes.get("3:" + email))) {
                return fail("email code wrong");
            }
            if ("1".equals(initFlags.get("is_captcha")) && !p.getOrDefault("captcha", "").equals(captchas.remove(p.get("uuid")))) {
                return fail("captcha wrong");
            }
            if (email == null || !email.contains("@") || accounts.containsKey(email)) {
                return fail("email invalid or already registered");
            }
            emailCodes.remove("3:" + email);
            Account account = createAccount(email, p.get("password"));
            account.email = email;
            return ok(json("username", email, "password", p.get("password"), "user_id", account.userId));
        });
        route("/oauth2/randomMember", p -> {
            String username;
            do {
                username = "user" + randomDigits(6);
            } while (accounts.containsKey(username));
            return ok(json("username", username, "password", "p" + randomDigits(7)));
        });
        route("/oauth2/register", p -> {
            String username = p.get("username");
            if (username == null || username.length() < 4 || accounts.containsKey(username)) {
                return fail("user name invalid or taken");
            }
            Account account = createAccount(username, p.get("password"));
            return ok(json("username", username, "password", p.get("password"), "user_id", account.userId));
        });
        route("/oauth2/login", p -> {
            Account account = accounts.get(p.getOrDefault("username", ""));
            if (account == null || !account.passwordMd5.equals(p.get("password"))) {
                return fail("user name or password wrong");
            }
            String code = "code" + randomDigits(10);
            loginCodes.put(code, account.username);
            return ok(json("code", code));
        });
        route("/oauth2/token", p -> {
            String username = loginCodes.remove(p.getOrDefault("code", ""));
            if (username == null) {
                return fail("code invalid");
            }
            String token = "tk" + randomDigits(16);
            tokens.put(token, username);
            return ok(json("access_token", token, "user_id", accounts.get(username).userId, "expires_in", 7200));
        });
        route("/user/me", p -> {
            Account account = byToken(p.get("access_token"));
            if (account == null) {
                return fail("token invalid");
            }
            return ok(json("user_id", account.userId, "username", account.username, "email", account.email,
                    "phone", account.phone, "tiktok_bound", account.tiktokId != null));
        });
        route("/oauth2/DeviceIdLogin", p -> thirdPartyLogin("guest", "guest-token:" + p.getOrDefault("deviceid", "")));
        route("/oauth2/changePassWord", p -> {
            Account account = accounts.get(p.getOrDefault("username", ""));
            if (account == null || !account.passwordMd5.equals(md5(p.getOrDefault("oldpwd", "")))) {
                return fail("old password wrong");
            }
            account.passwordMd5 = md5(p.get("newpwd"));
            return ok(null);
        });
        route("/user/changePwdForEmail", p -> {
            String email = p.get("email");
            Account account = accounts.get(email == null ? "" : email);
            if (account == null || !p.getOrDefault("code", "").equals(emailCodes.remove("4:" + email))) {
                return fail("email code wrong");
            }
            account.passwordMd5 = md5(p.get("newpwd"));
            return ok(null);
        });
        route("/oauth2/FaceBookLogin", p -> thirdPartyLogin("facebook", p.get("access_token")));
        route("/oauth2/GoogleLogin", p -> thirdPartyLogin("google", p.get("id_token")));
        route("/oauth2/NaverLogin", p -> thirdPartyLogin("naver", p.get("access_token")));
        route("/oauth2/TiktokLogin", p -> thirdPartyLogin("tiktok", p.get("code")));
        route("/oauth2/AppStoreLogin", p -> thirdPartyLogin("apple", p.get("id_token")));
        route("/oauth2/HuaWeiLoginForClient", p -> thirdPartyLogin("huawei", p.get("access_token")));
        route("/personal/bindTikTokId", p -> {
            Account account = byToken(p.get("access_token"));
            String code = p.getOrDefault("code", "");
            if (account == null || !code.startsWith("tiktok-token:")) {
                return fail("bind failed");
            }
            account.tiktokId = code.substring("tiktok-token:".length());
            return ok(null);
        });

        // pay
        route("/pay/create_order_new", p -> {
            Account account = byToken(p.get("access_token"));
            if (account == null) {
                return fail("token invalid");
            }
            Order order = new Order(newId("ord"), account.userId, p.get("product_id"), p.get("product_name"), p.get("account"));
            orders.put(order.orderId, order);
            return ok(json("order_id", order.orderId, "order_type", orderType));
        });
        route("/pay/tradeQuery", p -> {
            Order order = orders.get(p.getOrDefault("order_id", ""));
            if (order == null || !order.paid) {
                return fail("order not paid");
            }
            return ok(json("order_id", order.orderId, "num", paidCount(order.userId)));
        });
        route("/pay/notifyGoogle", p -> {
            try {
                JSONObject purchase = new JSONObject(new String(Base64.getMimeDecoder().decode(p.getOrDefault("originalJson", "")), StandardCharsets.UTF_8));
                Order order = orders.get(p.getOrDefault("orderid", ""));
                if (order == null || !purchase.optString("productId").equals(order.productId)
                        || !purchase.optString("obfuscatedAccountId").equals(order.orderId)) {
                    return fail("purchase does not match an order");
                }
                order.paid = true;
                order.refunded = false;
                return ok(null);
            } catch (JSONException | IllegalArgumentException e) {
                return fail("purchase unreadable");
            }
        });
        route("/user/getRefundOrderList", p -> {
            Account account = byToken(p.get("access_token"));
            if (account == null) {
                return fail("token invalid");
            }
            JSONArray list = new JSONArray();
            for (Order order : orders.values()) {
                if (order.userId.equals(account.userId) && order.refunded) {
                    list.put(json("order_id", order.orderId, "account", order.price, "currency", "USD",
                            "product_id", order.productId, "product_name", order.productName));
                }
            }
            return ok(json("orderList", list));
        });
        route("/User/getStatData", p -> {
            Account account = byToken(p.get("access_token"));
            return account == null ? fail("token invalid") : ok(json("pay_count", paidCount(account.userId)));
        });
        route("/user/queryVipService", p -> {
            Account account = byToken(p.get("access_token"));
            if (account == null) {
                return fail("token invalid");
            }
            return paidCount(account.userId) > 0 ? ok(json("server_id", p.get("server_id"), "role_id", p.get("role_id")))
                    : fail("no VIP service");
        });
        for (String unsupported : new String[]{"/Mycard/getAuthcode", "/pay/getPayerMaxParam", "/mycard/tradeQuery",
                "/pay/notifyHuaWei", "/pay/getProduct"}) {
            route(unsupported, p -> fail("payment channel not offered by this server"));
        }

        addJuHeRoutes();

        // notices
        route("/Interface/getNotice", p -> {
            JSONArray list = notices.get("list");
            if (list == null) {
                String base = baseUrl();
                list = new JSONArray()
                        .put(json("id", "7", "sort", "2", "img_url", base + "/images/notice7.png", "jump_url", base + "/usercenter/event"))
                        .put(json("id", "5", "sort", "1", "img_url", base + "/images/notice5.png", "jump_url", base + "/usercenter/event"));
            }
            return ok(list);
        });
    }

    private void addJuHeRoutes() {
        route("/juhe/api/sdk/init", p -> {
            String base = baseUrl();
            return json("privacy_info", json("enable", juheFlags.get("privacy"), "version", "1",
                            "content", "We use your device id and game data to run the game.",
                            "user_url", base + "/xy/user.html", "privacy_url", base + "/xy/privacy.html", "permissions", new JSONArray()),
                    "cp_channel_info", json("success", true, "code", 0, "message", "ok",
                            "data", json("cp_channel_id", "9001", "channel_id", "google")),
                    "age_approprivate_tips", json("enable", juheFlags.get("age_tips"), "age", "12+", "content", "For players aged 12 and over."),
                    "refund_agreement", json("data", json("enable_refund_agreement", juheFlags.get("refund_agreement"),
                            "refund_agreement_url", base + "/usercenter/refund")));
        });
        route("/juhe/api/sdk/login", p -> {
            Account account = byToken(p.get("channel_token"));
            if (account == null) {
                return json("code", "-1", "msg", "channel login not valid");
            }
            if (bannedUsers.contains(account.userId)) {
                return json("code", "-20001", "msg", "this account is banned");
            }
            String token = "jh" + randomDigits(12);
            tokens.put(token, account.username);
            return json("code", "0", "msg", "ok", "data", json("userid", "jh" + account.userId, "username", account.username, "token", token));
        });
        route("/juhe/api/sdk/insideLogin", p -> {
            String deviceId = p.getOrDefault("deviceid", "");
            if (deviceId.isEmpty()) {
                return json("code", "-1", "msg", "no device id");
            }
            Account account = accounts.get("device_" + deviceId);
            if (account == null) {
                account = createAccount("device_" + deviceId, randomDigits(8));
            }
            String token = "jh" + randomDigits(12);
            tokens.put(token, account.username);
            return json("code", "0", "msg", "ok", "data", json("userid", "jh" + account.userId, "username", account.username, "token", token));
        });
        route("/juhe/api/sdk/logout", p -> {
            report("/juhe/api/sdk/logout", p);
            tokens.remove(p.getOrDefault("token", ""));
            return json("success", true);
        });
        route("/juhe/api/sdk/createOrder", p -> {
            Account account = byToken(p.get("token"));
            if (account == null) {
                return json("code", "-2", "msg", "not logged in");
            }
            String orderId = newId("jho");
            return json("code", "0", "msg", "ok", "data", json("paytype", juhePayType, "order_id", orderId, "product_id", p.get("product_id")));
        });
        for (String path : new String[]{"/juhe/api/sdk/roleData", "/juhe/api/sdk/active", "/juhe/api/sdk/h5Loading"}) {
            route(path, p -> {
                report(path, p);
                return json("success", true);
            });
        }
        route("/juhe/api/sdk/serverStatus", p -> json("success", true, "data", json("cp_channel_id", "9001", "channel_id", "google")));
        route("/juhe/api/sdk/checkUpdate", p -> juheUpdate != null ? juheUpdate : json("success", false));
        route("/juhe/api/sdk/notice", p -> json("success", true, "data", juheNotice));
        route("/juhe/api/security/activity_param", p -> json("success", true,
                "data", json("package_id", p.get("package_id"), "net_status", p.get("net_status"), "activities", new JSONArray())));
        route("/juhe/Api/Interface/oppo", p -> json("success", true, "data", json("enable_bbs", juheFlags.get("enable_bbs"))));
    }

    /** The plain web pages: the user centre, the voucher (pay) page, the VIP page and the agreements. */
    private String page(String path, Map<String, String> p) {
        if (path.equals("/usercenter/voucherCenter/pay")) {
            Order order = orders.get(p.getOrDefault("orderId", ""));
            if (order != null) {
                order.paid = true;
            }
            return "<html><body><p>Order " + p.get("orderId") + (order == null ? " unknown" : " paid")
                    + "</p><button onclick=\"android.closeWebView('paid')\">Back to the game</button></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(path).append("</h1><ul>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            html.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
        }
        html.append("</ul>");
        if (path.equals("/usercenter/voucherCenter")) {
            html.append("<a href=\"/usercenter/voucherCenter/pay?orderId=").append(p.get("orderId")).append("\">Pay</a>");
        }
        return html.append("</body></html>").toString();
    }

    /** A small picture: a solid shape in a colour made from its name, with the text drawn on it when given. */
    static byte[] png(String name, String text) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(text == null ? 64 : 96, text == null ? 64 : 36, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        if (text == null) {
            g.fillOval(0, 0, 64, 64);
        } else {
            g.fillRect(0, 0, 96, 36);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(text, 12, 27);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
