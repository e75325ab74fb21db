/*
 * Stand-in for the SDK's platform server: the one API host that the game side (SdkConfig.BASE_URL, the
 * com.s1 request helpers) and the payment side (PayConfig.baseUrl, HttpRequest) reach by relative paths.
 * A JDK HttpServer on 127.0.0.1 (ephemeral port) that answers each path from the request, its own state
 * (orders, codes, archives, users, reports) and the JSON data files in stubs/platform/data/.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

public final class PlatformServer {

    /** The SDK's one base-URL setting; start() sets it to this server. */
    public static final String BASE_URL_PROPERTY = "skynet.base_url";
    /** Data files, relative to the working directory (the project root). */
    static final Path DATA_DIR = Paths.get("stubs", "platform", "data");

    /** One request: method, path without leading "/", query + form (or multipart) params, raw body. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        byte[] body = new byte[0];
        String authorization;

        String param(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty()) return v;
            }
            return null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static PlatformServer instance;

    // State, kept for the life of the JVM (reset() clears it).
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, JsonObject> codes = new LinkedHashMap<>();
    private static final Map<String, byte[]> archives = new HashMap<>();
    private static final Map<String, String> archiveIds = new HashMap<>();
    private static final Map<String, JsonObject> accounts = new HashMap<>();
    private static final Map<String, JsonObject> sessions = new HashMap<>();
    static final Map<String, Float> scores = new HashMap<>();
    private static final List<String> statEvents = new ArrayList<>();
    private static final List<JsonObject> payClicks = new ArrayList<>();
    private static final List<JsonObject> snsPosts = new ArrayList<>();
    private static String servedVersion;
    private static Boolean forceUpdate;

    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();

    private PlatformServer() throws IOException {
        // game start-up
        route("POST", "app/init", this::appInit);
        route("GET", "version/checkupdate", this::checkUpdate);
        route("GET", "download/app.apk", this::downloadApk);
        route("GET", "game_config", this::gameConfig);
        route("GET", "payments/spec_charge_point", this::specChargePoint);
        route("GET", "payments/multi_charge_point", this::multiChargePoint);
        route("GET", "games/apk_blacklist", this::apkBlacklist);
        // payment
        route("GET", "get_paymentid_list", this::paymentIdList);
        route("GET", "paymentprofile/get_products", this::products);
        route("GET", "sdk_activity_paygift", this::payGift);
        route("GET", "paymentprofileV2", this::paymentProfile);
        route("GET", "get_ldb_notice", this::notice);
        route("GET", "config/config_sms_limit", this::smsLimit);
        route("GET", "payment/get_partner", this::partner);
        route("POST", "payments/create", this::createPayment);
        route("POST", "payments/update", this::updatePayment);
        route("POST", "ogame_payclick_statistic", this::payClick);
        route("POST", "stats/upload", this::statsUpload);
        // others
        route("POST", "promotioncode/active", this::redeem);
        route("POST", "players/upload_game_archive", this::uploadArchive);
        route("GET", "players/get_game_archive_url", this::archiveUrl);
        route("GET", "players/game_archive", this::downloadArchive);
        route("POST", "user/login", this::login);
        route("POST", "user/update", this::updateUser);
        route("POST", "sns/token_send", this::snsSend);
        route("POST", "score/report", this::reportScore);
        UserPaths.register(this);
        ActivityPaths.register(this);
        VipPaths.register(this);
        CarrierPaths.register(this);
        SocialPaths.register(this);
        WalletPaths.register(this);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::exchange);
        server.start();
    }

    /**
     * Starts the server once per class loader (a Robolectric sandbox has its own) and points the
     * SDK's base URL setting at it.
     */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            try {
                instance = new PlatformServer();
            } catch (IOException e) {
                throw new IllegalStateException("platform server failed to start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        WalletPaths.pointGateway(instance);
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        synchronized (PlatformServer.class) {
            server.stop(0);
            if (instance == this) {
                instance = null;
                System.clearProperty(BASE_URL_PROPERTY);
            }
        }
    }

    /** Runs the server for the start command; "seal FILE" prints FILE in the signed catalogue form. */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("seal")) {
            System.out.println(seal(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)));
            return;
        }
        PlatformServer s = start();
        System.out.println("platform server " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test setters and getters -------------------------------------------------------------

    /** Version that version/checkupdate serves instead of the data file's; null restores it. */
    public static synchronized void setServedVersion(String version) {
        servedVersion = version;
    }

    /** Forced-update flag that version/checkupdate serves instead of the data file's; null restores it. */
    public static synchronized void setForceUpdate(Boolean force) {
        forceUpdate = force;
    }

    /** Marks an order this server created as paid (orders are created unpaid). */
    public static synchronized boolean setOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) return false;
        order.addProperty("paymentstate", true);
        order.addProperty("productstate", true);
        order.addProperty("updated", System.currentTimeMillis());
        return true;
    }

    /** Issues a promotion code for a catalogue product (its identifier); it redeems once. */
    public static synchronized String issuePromotionCode(String appKey, String productIdentifier) {
        StringBuilder sb = new StringBuilder();
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        for (int i = 0; i < 10; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        JsonObject code = new JsonObject();
        code.addProperty("app_key", appKey);
        code.addProperty("product_identifier", productIdentifier);
        code.addProperty("used", false);
        codes.put(sb.toString(), code);
        return sb.toString();
    }

    public static synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public static synchronized List<String> statEvents() {
        return new ArrayList<>(statEvents);
    }

    public static synchronized List<JsonObject> payClicks() {
        return new ArrayList<>(payClicks);
    }

    public static synchronized List<JsonObject> snsPosts() {
        return new ArrayList<>(snsPosts);
    }

    /** Forgets all state and setter overrides. */
    public static synchronized void reset() {
        orders.clear();
        codes.clear();
        archives.clear();
        archiveIds.clear();
        accounts.clear();
        sessions.clear();
        scores.clear();
        statEvents.clear();
        payClicks.clear();
        snsPosts.clear();
        VipPaths.reset();
        SocialPaths.reset();
        ActivityPaths.reset();
        servedVersion = null;
        forceUpdate = null;
    }

    // ---- game start-up --------------------------------------------------------------------------

    /** Genuine-app check: the licence check stays in force, so the app is never genuine. */
    private Reply appInit(Req req) {
        JsonObject app = app(req);
        JsonObject r = new JsonObject();
        r.addProperty("fake", true);
        r.addProperty("down_url", absolute(app != null && app.has("down_url")
                ? app.get("down_url").getAsString() : "download/app.apk"));
        r.addProperty("pf", 1);
        return result(r);
    }

    private Reply checkUpdate(Req req) throws IOException {
        JsonObject info = data("game.json").getAsJsonObject("version");
        synchronized (PlatformServer.class) {
            if (servedVersion != null) info.addProperty("version", servedVersion);
            if (forceUpdate != null) info.addProperty("is_force", forceUpdate);
        }
        String pkg = req.param("game_uri");
        info.addProperty("url", absolute("download/app.apk?game_uri=" + enc(pkg == null ? "" : pkg)
                + "&version=" + enc(info.get("version").getAsString())));
        return result(info);
    }

    /** The APK behind down_url and the update url: a placeholder naming the package and version. */
    private Reply downloadApk(Req req) {
        String text = "placeholder apk " + req.param("game_uri") + " " + req.param("version");
        return new Reply(200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
    }

    private Reply gameConfig(Req req) throws IOException {
        JsonElement config = data("game.json").getAsJsonObject("game_config").get(String.valueOf(req.param("source_type")));
        return result(config != null ? config : new JsonObject());
    }

    private Reply specChargePoint(Req req) throws IOException {
        JsonArray points = new JsonArray();
        String sim = req.param("sim_card_type");
        for (JsonElement e : data("game.json").getAsJsonArray("spec_charge_points")) {
            JsonArray sims = e.getAsJsonObject().getAsJsonArray("sim_card_types");
            if (sims == null || (sim != null && sims.contains(new JsonPrimitive(sim)))) {
                points.add(e);
            }
        }
        return result(points);
    }

    private Reply multiChargePoint(Req req) throws IOException {
        JsonObject all = data("game.json").getAsJsonObject("multi_charge_points");
        String channel = req.param("channel_id");
        return result(channel != null && all.has(channel) ? all.get(channel) : all.get("default"));
    }

    private Reply apkBlacklist(Req req) throws IOException {
        return result(data("game.json").get("apk_blacklist"));
    }

    // ---- payment --------------------------------------------------------------------------------

    private Reply paymentIdList(Req req) throws IOException {
        JsonObject lists = data("payment.json").getAsJsonObject("paymentid_list");
        String pay = req.param("pay");
        return result(pay != null && lists.has(pay) ? lists.get(pay) : lists.get("default"));
    }

    /** The catalogue, signed with the private key: a JSON array of Base64 RSA blocks. */
    private Reply products(Req req) throws Exception {
        return text(seal(new String(Files.readAllBytes(DATA_DIR.resolve("products.json")), StandardCharsets.UTF_8)));
    }

    private Reply payGift(Req req) throws IOException {
        JsonObject givens = data("payment.json").getAsJsonObject("givens");
        for (JsonElement g : givens.getAsJsonArray("list")) {
            JsonObject given = g.getAsJsonObject();
            given.addProperty("purchased", isPaid(given.get("product_identifier").getAsString()));
        }
        return result(givens);
    }

    /** Charge methods plus the balance: the paid charge orders (type 8) of the game. */
    private Reply paymentProfile(Req req) throws IOException {
        float balance = 0;
        synchronized (PlatformServer.class) {
            for (JsonObject o : orders.values()) {
                if (o.get("type").getAsInt() == 8 && o.get("paymentstate").getAsBoolean()
                        && o.get("game_id").getAsString().equals(String.valueOf(req.param("game_id")))) {
                    balance += o.get("amount").getAsFloat();
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("result", data("payment.json").get("charge_methods"));
        r.addProperty("balance", String.valueOf(balance));
        return json(r);
    }

    /** The notice; its "priority" (discount per method) travels as a JSON string. */
    private Reply notice(Req req) throws IOException {
        JsonObject notice = data("payment.json").getAsJsonObject("notice");
        notice.addProperty("priority", notice.get("priority").toString());
        return result(notice);
    }

    private Reply smsLimit(Req req) throws IOException {
        return result(data("payment.json").get("sms_limit"));
    }

    private Reply partner(Req req) throws IOException {
        JsonObject r = new JsonObject();
        r.add("company", data("payment.json").get("alipay_company"));
        return result(r);
    }

    /** Creates an unpaid order and remembers it; err_code 2 if the player already paid this activation. */
    private Reply createPayment(Req req) throws IOException {
        String productId = req.param("product_id");
        JsonObject product = null;
        for (JsonElement e : data("products.json").getAsJsonArray("result")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("product");
            if (p.get("id").getAsString().equals(productId)) product = p;
        }
        JsonObject user = user(req);
        String player = player(req);
        JsonObject app = app(req);
        String gameId = user != null ? user.get("game_id").getAsString()
                : app != null ? app.get("game_id").getAsString() : String.valueOf(req.param("game_id"));
        String payMethod = req.param("paymethod");
        String price = req.param("price", "recharge");
        synchronized (PlatformServer.class) {
            if (product != null && product.get("type").getAsInt() == 0) {
                for (JsonObject o : orders.values()) {
                    if (productId.equals(o.get("product_id").getAsString()) && player.equals(o.get("player_id").getAsString())
                            && o.get("paymentstate").getAsBoolean()) {
                        return error(2, "already paid");
                    }
                }
            }
            long now = System.currentTimeMillis();
            String id = String.valueOf(sequence.incrementAndGet());
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            if (product != null) o.add("product", product);
            o.addProperty("product_id", String.valueOf(productId));
            o.addProperty("amount", price != null ? Float.parseFloat(price) : product != null ? product.get("price").getAsFloat() : 0f);
            o.addProperty("price", o.get("amount").getAsFloat());
            o.addProperty("quantity", req.param("quantity") != null ? Integer.parseInt(req.param("quantity")) : 1);
            o.addProperty("code", 0);
            o.addProperty("created", now);
            o.addProperty("updated", now);
            o.addProperty("player_id", player);
            o.addProperty("game_id", gameId);
            o.addProperty("payment_url", "");
            o.addProperty("paymethod", payMethod != null ? Integer.parseInt(payMethod) : 0);
            o.addProperty("cb", 0);
            o.addProperty("playercoins", 0);
            o.addProperty("extra", req.param("extral_info"));
            o.addProperty("type", req.param("type") != null ? Integer.parseInt(req.param("type")) : 2);
            o.addProperty("orderstate", true);
            o.addProperty("paymentstate", false);
            o.addProperty("buycoinstate", false);
            o.addProperty("decutcoinstate", false);
            o.addProperty("productstate", false);
            o.addProperty("discount_amount", 0);
            if ("79".equals(payMethod)) { // WeChat pre-order
                o.addProperty("ref_no", "wx" + id);
                o.addProperty("noncestr", Long.toHexString(random.nextLong()));
                o.addProperty("timestamp", String.valueOf(now / 1000));
                o.addProperty("package_value", "WXPay");
                o.addProperty("appkey", app != null && app.has("wechat_appkey") ? app.get("wechat_appkey").getAsString() : "");
            }
            orders.put(id, o);
            return result(o);
        }
    }

    /** An order's state as the client reports it (OfflineOrderStore): paymentstate "1" is paid. */
    private Reply updatePayment(Req req) {
        String id = String.valueOf(req.param("order_id"));
        synchronized (PlatformServer.class) {
            if (!orders.containsKey(id)) return error(-2, "no such order");
            if ("1".equals(req.param("paymentstate"))) setOrderPaid(id);
            return result(orders.get(id));
        }
    }

    /** Click statistic, signed as PayStatistics signs it (SignUtil with the app's consumer secret). */
    private Reply payClick(Req req) {
        JsonObject app = app(req);
        if (app == null) return error(1005, "unknown app");
        Map<String, String> signed = new TreeMap<>(req.params);
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(sign(signed, app.get("consumer_secret").getAsString()))) {
            return error(1004, "bad sign");
        }
        synchronized (PlatformServer.class) {
            payClicks.add(gson.toJsonTree(req.params).getAsJsonObject());
        }
        return success();
    }

    /** The statistics upload (config count_url): the body holds one event per line. */
    private Reply statsUpload(Req req) {
        int n = 0;
        synchronized (PlatformServer.class) {
            for (String line : new String(req.body, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    statEvents.add(line.trim());
                    n++;
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("err_code", 0);
        r.addProperty("err_msg", "ok");
        r.addProperty("result", String.valueOf(n));
        return json(r);
    }

    // ---- redeem, archives, users, sns, scores ---------------------------------------------------

    /** Redeems a code this server issued, once, for its product (promotion_type 2). */
    private Reply redeem(Req req) throws IOException {
        String appKey = req.param("app_key");
        JsonObject code;
        synchronized (PlatformServer.class) {
            code = codes.get(String.valueOf(req.param("code")).trim().toUpperCase());
            if (code == null) return error(3001, "code does not exist");
            if (!code.get("app_key").isJsonNull() && !code.get("app_key").getAsString().equals(appKey)) {
                return error(3002, "code is for another game");
            }
            if (code.get("used").getAsBoolean()) return error(3004, "code already redeemed");
            code.addProperty("used", true);
        }
        JsonObject r = new JsonObject();
        r.addProperty("coins", 0);
        r.addProperty("promotion_type", 2);
        for (JsonElement e : data("products.json").getAsJsonArray("result")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("product");
            if (p.get("identifier").getAsString().equals(code.get("product_identifier").getAsString())) r.add("product", p);
        }
        JsonObject app = app(req);
        if (app != null) {
            JsonObject game = new JsonObject();
            game.addProperty("id", app.get("game_id").getAsString());
            for (String k : new String[] {"name", "abbreviated_name", "bundle_id"}) game.add(k, app.get(k));
            r.add("game", game);
        }
        return result(r);
    }

    private Reply uploadArchive(Req req) {
        String key = req.param("keyname");
        if (key == null) return error(1001, "keyname missing");
        synchronized (PlatformServer.class) {
            String owner = owner(req) + "/" + key;
            archives.put(owner, req.body);
            archiveIds.put(owner, Long.toHexString(sequence.incrementAndGet()));
        }
        return success();
    }

    private Reply archiveUrl(Req req) {
        String owner = owner(req) + "/" + req.param("keyname");
        String id;
        synchronized (PlatformServer.class) {
            id = archiveIds.get(owner);
        }
        if (id == null) return error(3101, "no archive for this key");
        JsonObject r = new JsonObject();
        r.addProperty("url", absolute("players/game_archive?id=" + id));
        return result(r);
    }

    private Reply downloadArchive(Req req) {
        synchronized (PlatformServer.class) {
            for (Map.Entry<String, String> e : archiveIds.entrySet()) {
                if (e.getValue().equals(req.param("id"))) {
                    return new Reply(200, "text/plain", archives.get(e.getKey()));
                }
            }
        }
        return error(3101, "no such archive");
    }

    /**
     * Login: by open_id (third-party account), by username/password (registers a new name), or as a
     * guest by udid. Each login issues a new access_token/token_secret.
     */
    private Reply login(Req req) {
        JsonObject app = app(req);
        if (app == null) return error(1005, "unknown app");
        String openId = req.param("open_id");
        String name = req.param("username");
        String udid = req.param("udid");
        String account = openId != null ? "open:" + openId : name != null ? "name:" + name : udid != null ? "udid:" + udid : null;
        if (account == null) return error(1001, "open_id, username or udid required");
        synchronized (PlatformServer.class) {
            JsonObject user = accounts.get(account);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", String.valueOf(sequence.incrementAndGet()));
                user.addProperty("user_name", name != null ? name : "player" + (accounts.size() + 1));
                user.addProperty("open_id", openId != null ? openId : Long.toHexString(random.nextLong()));
                user.addProperty("avatar_url", "");
                user.addProperty("password", name != null && req.param("password") != null ? req.param("password") : "");
                accounts.put(account, user);
            } else if (name != null && !user.get("password").getAsString().equals(req.param("password") == null ? "" : req.param("password"))) {
                return error(1002, "wrong password");
            }
            user.addProperty("game_id", app.get("game_id").getAsString());
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            user.addProperty("access_token", token);
            user.addProperty("token_secret", Long.toHexString(random.nextLong()));
            user.addProperty("session_id", Long.toHexString(random.nextLong()));
            sessions.put(token, user);
            return result(publicUser(user));
        }
    }

    private Reply updateUser(Req req) {
        synchronized (PlatformServer.class) {
            JsonObject user = user(req);
            if (user == null) return error(1003, "not logged in");
            String newPwd = req.param("new_pwd");
            if (newPwd != null) {
                String old = user.get("password").getAsString();
                if (!old.isEmpty() && !old.equals(req.param("old_pwd"))) return error(1002, "wrong password");
                user.addProperty("password", newPwd);
            }
            if (req.param("nick") != null) user.addProperty("user_name", req.param("nick"));
            return result(publicUser(user));
        }
    }

    /** SNS post: needs an sns token (param "token" or "access_token") not revoked, else err_code 2001 (token invalid). */
    private Reply snsSend(Req req) {
        String token = req.param("token", "access_token");
        if (token == null || SocialPaths.isRevoked(token)) return error(2001, "sns token invalid");
        JsonObject post = gson.toJsonTree(req.params).getAsJsonObject();
        post.addProperty("image_size", req.body.length);
        synchronized (PlatformServer.class) {
            snsPosts.add(post);
        }
        return success();
    }

    /** Keeps each player's best score per leaderboard and answers the player's rank. */
    private Reply reportScore(Req req) {
        String board = req.param("leaderboard_id") == null ? "default" : req.param("leaderboard_id");
        String score = req.param("score");
        if (score == null) return error(1001, "score required");
        synchronized (PlatformServer.class) {
            String key = board + "/" + owner(req);
            float best = Math.max(Float.parseFloat(score), scores.getOrDefault(key, Float.NEGATIVE_INFINITY));
            scores.put(key, best);
            int rank = 1;
            for (Map.Entry<String, Float> e : scores.entrySet()) {
                if (e.getKey().startsWith(board + "/") && e.getValue() > best) rank++;
            }
            JsonObject r = new JsonObject();
            r.addProperty("best", best);
            r.addProperty("rank", rank);
            return result(r);
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = new Req();
        try {
            req.method = ex.getRequestMethod().toUpperCase();
            req.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type.contains("multipart/form-data")) {
                parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            Handler h = routes.get(req.method + " " + req.path);
            if (h != null) {
                reply = h.handle(req);
            } else {
                boolean known = routes.containsKey("GET " + req.path) || routes.containsKey("POST " + req.path);
                reply = new Reply(known ? 405 : 404, "application/json; charset=utf-8",
                        errorJson(known ? 405 : 404, (known ? "method not allowed: " : "no such path: ") + req.path));
            }
        } catch (Exception e) {
            reply = new Reply(500, "application/json; charset=utf-8", errorJson(500, String.valueOf(e)));
        }
        System.out.println("[platform] " + req.method + " " + req.path + " " + req.params.keySet() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Multipart upload: a part with a filename is the body, the other parts are params. */
    private static void parseMultipart(Req req, String boundary) {
        String all = new String(req.body, StandardCharsets.ISO_8859_1);
        req.body = new byte[0];
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                req.body = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (m.find()) {
                req.params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static JsonObject data(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DATA_DIR.resolve(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The app named by its consumer key, under whichever name the caller sends it. */
    static JsonObject app(Req req) {
        try {
            JsonObject apps = data("apps.json");
            String key = req.param("consumer_key", "consume_key", "app_key", "appkey", "gamekey");
            return key != null && apps.has(key) ? apps.getAsJsonObject(key) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The logged-in user: token from param access_token or the Authorization header ("Bearer x"). */
    static synchronized JsonObject user(Req req) {
        String token = req.param("access_token");
        if (token == null && req.authorization != null) token = req.authorization.replaceFirst("^Bearer\\s+", "");
        return token == null ? null : sessions.get(token);
    }

    static String owner(Req req) {
        JsonObject user = user(req);
        return user != null ? user.get("user_id").getAsString() : "guest";
    }

    /** An order's player: the logged-in user, else the udid (or uid) sent, else "". */
    static String player(Req req) {
        JsonObject user = user(req);
        if (user != null) return user.get("user_id").getAsString();
        String udid = req.param("udid", "uid");
        return udid != null ? udid : "";
    }

    private static synchronized boolean isPaid(String productIdentifier) {
        for (JsonObject o : orders.values()) {
            if (o.has("product") && o.get("paymentstate").getAsBoolean()
                    && o.getAsJsonObject("product").get("identifier").getAsString().equals(productIdentifier)) {
                return true;
            }
        }
        return false;
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject r = user.deepCopy();
        r.addProperty("has_password", !r.remove("password").getAsString().isEmpty());
        return r;
    }

    private String absolute(String path) {
        return path.startsWith("http") ? path : baseUrl() + path;
    }

    /**
     * Seals text as the app's signed assets and get_products are: URL-encode (UTF-8), cut into
     * 245-byte pieces, encrypt each with the private key ("RSA/ECB/PKCS1Padding"), Base64, JSON array.
     */
    public static String seal(String plain) throws Exception {
        byte[] der = Base64.getDecoder().decode(data("rsa_key.json").get("privateKey").getAsString());
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        byte[] bytes = URLEncoder.encode(plain, StandardCharsets.UTF_8).getBytes(StandardCharsets.US_ASCII);
        JsonArray blocks = new JsonArray();
        for (int i = 0; i < bytes.length; i += 245) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            blocks.add(Base64.getEncoder().encodeToString(cipher.doFinal(bytes, i, Math.min(245, bytes.length - i))));
        }
        return blocks.toString();
    }

    /** The request signature: sorted "k=v&..." without null/"null" values, then upper-case md5(md5(base) + key). */
    static String sign(Map<String, String> params, String key) {
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !"null".equals(e.getValue())) {
                base.append(base.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(md5(base.toString()) + key).toUpperCase();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The "result" wrapper every data reply carries. */
    static Reply result(JsonElement value) {
        JsonObject r = new JsonObject();
        r.add("result", value);
        return json(r);
    }

    static Reply success() {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        return result(r);
    }

    /** Errors: HTTP 400 with {"err_code", "err_detail"}, which the SDK reads into ServerError. */
    static Reply error(int code, String detail) {
        return new Reply(400, "application/json; charset=utf-8", errorJson(code, detail));
    }

    private static byte[] errorJson(int code, String detail) {
        JsonObject r = new JsonObject();
        r.addProperty("err_code", code);
        r.addProperty("err_detail", detail);
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }
}
