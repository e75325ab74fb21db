/*
 * Stand-in for the platform server's social paths (part of PlatformServer): the QQ token exchange
 * (request type 14), the Sina lists, WeChat share templates, icon and login token, the friend
 * leaderboard and the invitation text. sns/token_send and score/report are in PlatformServer.
 * Answers come from the request, this state and data/social.json.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public final class SocialPaths {

    /** QQ open_id of each token_key issued by oauth/tencent_token. */
    private static final Map<String, String> qqTokens = new HashMap<>();
    /** SNS tokens that sns/token_send no longer takes. */
    private static final Set<String> revokedSnsTokens = new HashSet<>();
    private static final Set<String> usedWeixinCodes = new HashSet<>();
    private static PlatformServer server;

    private SocialPaths() {
    }

    static void register(PlatformServer s) {
        server = s;
        s.route("POST", "oauth/tencent_token", SocialPaths::tencentToken);
        for (String list : new String[] {"Followers", "Friends", "Bilateral"}) {
            s.route("GET", "sns/getSina" + list, req -> sinaList(req, list));
        }
        s.route("GET", "sns/wechat_share_config", SocialPaths::shareConfig);
        s.route("GET", "Weixin/wechat_share_config_multi", SocialPaths::shareConfigs);
        s.route("GET", "Weixin/share_icon.png", req -> new PlatformServer.Reply(200, "image/png",
                Files.readAllBytes(PlatformServer.DATA_DIR.resolve("share_icon.png"))));
        s.route("GET", "Weixin/access_token", SocialPaths::weixinToken);
        s.route("GET", "sns/friend_leaderboard", SocialPaths::friendLeaderboard);
        s.route("GET", "sns/invite_template", SocialPaths::inviteTemplate);
    }

    /** Makes sns/token_send answer err_code 2001 (token invalid) for this token from now on. */
    public static synchronized void revokeSnsToken(String token) {
        revokedSnsTokens.add(token);
    }

    static synchronized boolean isRevoked(String token) {
        return revokedSnsTokens.contains(token);
    }

    /** The QQ open_ids that got a token pair, one per exchange. */
    public static synchronized List<String> qqTokenOpenIds() {
        return new ArrayList<>(qqTokens.values());
    }

    static synchronized void reset() {
        qqTokens.clear();
        revokedSnsTokens.clear();
        usedWeixinCodes.clear();
    }

    /** A new token pair for the QQ account. */
    private static PlatformServer.Reply tencentToken(PlatformServer.Req req) {
        String openId = req.param("open_id");
        if (openId == null) return PlatformServer.error(1001, "open_id required");
        JsonObject r = new JsonObject();
        String key = hex();
        r.addProperty("token_key", key);
        r.addProperty("token_secret", hex());
        synchronized (SocialPaths.class) {
            qqTokens.put(key, openId);
        }
        return PlatformServer.result(r);
    }

    /** A page of the Sina users (bilateral: followers that are also friends), from next_cursor. */
    private static PlatformServer.Reply sinaList(PlatformServer.Req req, String list) throws Exception {
        JsonObject sina = PlatformServer.data("social.json").getAsJsonObject("sina");
        JsonArray users = new JsonArray();
        if (list.equals("Bilateral")) {
            for (JsonElement f : sina.getAsJsonArray("followers")) {
                if (sina.getAsJsonArray("friends").contains(f)) users.add(f);
            }
        } else {
            users = sina.getAsJsonArray(list.toLowerCase());
        }
        int size = sina.get("page_size").getAsInt();
        int from = req.param("next_cursor") == null ? 0 : Integer.parseInt(req.param("next_cursor"));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, users.size()); i++) page.add(users.get(i));
        JsonObject r = new JsonObject();
        r.add("player", page);
        r.addProperty("next_cursor", from + size < users.size() ? from + size : -1);
        return PlatformServer.result(r);
    }

    /** The share template, or the red package one for red_bag_num packages; the request must be signed. */
    private static PlatformServer.Reply shareConfig(PlatformServer.Req req) throws Exception {
        JsonObject app = PlatformServer.app(req);
        if (app == null) return PlatformServer.error(1005, "unknown app");
        Map<String, String> signed = new TreeMap<>(req.params);
        String sign = signed.remove("sign");
        if (sign == null || !sign.equals(PlatformServer.sign(signed, app.get("consumer_secret").getAsString()))) {
            return PlatformServer.error(1004, "bad sign");
        }
        JsonObject wechat = PlatformServer.data("social.json").getAsJsonObject("wechat");
        boolean redBag = "true".equals(req.param("is_red_bag"));
        String num = String.valueOf(req.param("red_bag_num"));
        return PlatformServer.result(absolute(req, redBag ? wechat.getAsJsonObject("red_bag") : wechat.getAsJsonObject("share"), num));
    }

    private static PlatformServer.Reply shareConfigs(PlatformServer.Req req) throws Exception {
        if (PlatformServer.app(req) == null) return PlatformServer.error(1005, "unknown app");
        JsonArray templates = new JsonArray();
        for (JsonElement t : PlatformServer.data("social.json").getAsJsonObject("wechat").getAsJsonArray("templates")) {
            templates.add(absolute(req, t.getAsJsonObject(), null));
        }
        return PlatformServer.result(templates);
    }

    /** The template with its links and icons on this server, and {num} filled in when given. */
    private static JsonObject absolute(PlatformServer.Req req, JsonObject template, String num) {
        JsonObject t = template.deepCopy();
        for (String kind : new String[] {"wt_friends", "wt_session"}) {
            JsonObject share = t.getAsJsonObject(kind);
            for (String key : new String[] {"url", "img_url"}) {
                share.addProperty(key, server.baseUrl() + share.get(key).getAsString());
            }
            if (num != null) share.addProperty("desc", share.get("desc").getAsString().replace("{num}", num));
        }
        return t;
    }

    /** Exchanges a WeChat login code (user.nonce) once for the user's open_id and a token. */
    private static PlatformServer.Reply weixinToken(PlatformServer.Req req) {
        String code = req.param("code");
        if (code == null || code.indexOf('.') < 0) return PlatformServer.error(4001, "invalid code");
        synchronized (SocialPaths.class) {
            if (!usedWeixinCodes.add(code)) return PlatformServer.error(4002, "code used");
        }
        JsonObject r = new JsonObject();
        r.addProperty("access_token", hex());
        r.addProperty("open_id", "wx_" + code.substring(0, code.indexOf('.')));
        return PlatformServer.result(r);
    }

    /** The logged-in player's best score on the board ranked among the friends' scores, one page (from 1). */
    private static PlatformServer.Reply friendLeaderboard(PlatformServer.Req req) throws Exception {
        JsonObject user = PlatformServer.user(req);
        if (user == null) return PlatformServer.error(1003, "not logged in");
        String board = req.param("leaderboard_id");
        List<JsonObject> ranks = new ArrayList<>();
        for (JsonElement f : PlatformServer.data("social.json").getAsJsonArray("friends")) ranks.add(f.getAsJsonObject().deepCopy());
        JsonObject self = new JsonObject();
        self.addProperty("name", user.get("user_name").getAsString());
        synchronized (PlatformServer.class) {
            Float best = PlatformServer.scores.get((board == null ? "default" : board) + "/" + user.get("user_id").getAsString());
            self.addProperty("score", best == null ? 0 : best);
        }
        ranks.add(self);
        ranks.sort((a, b) -> Float.compare(b.get("score").getAsFloat(), a.get("score").getAsFloat()));
        for (int i = 0; i < ranks.size(); i++) ranks.get(i).addProperty("rank", i + 1);
        int pageNow = Math.max(1, Integer.parseInt(String.valueOf(req.params.getOrDefault("page_now", "1"))));
        int pageSize = Integer.parseInt(String.valueOf(req.params.getOrDefault("page_size", "10")));
        JsonArray list = new JsonArray();
        for (int i = (pageNow - 1) * pageSize; i < Math.min(pageNow * pageSize, ranks.size()); i++) list.add(ranks.get(i));
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.add("self", self);
        return PlatformServer.result(r);
    }

    /** The invitation to the friend, naming the game and its download link. */
    private static PlatformServer.Reply inviteTemplate(PlatformServer.Req req) throws Exception {
        JsonObject app = PlatformServer.app(req);
        if (app == null) return PlatformServer.error(1005, "unknown app");
        if (req.param("phone") == null) return PlatformServer.error(1001, "phone required");
        String friend = req.param("friend_name");
        String text = PlatformServer.data("social.json").get("invite_template").getAsString()
                .replace("{friend_name}", friend == null ? "" : friend)
                .replace("{game}", app.get("name").getAsString())
                .replace("{url}", server.baseUrl() + app.get("down_url").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("template", text);
        return PlatformServer.result(r);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
