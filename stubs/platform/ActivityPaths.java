/*
 * Stand-in for the platform server's activity and notice paths (part of PlatformServer): the game's
 * activities (nobel/*: lists, registration, rewards, leaderboard page), the H5 activities
 * (activity/*: list, pages, user info, encrypted or plain joins, extra info), the server time and
 * the notices, all from data/activities.json and the pages in data/pages/.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.s1.lib.utils.CryptoUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ActivityPaths {

    /** The key the SDK's activity requests encrypt the post_user_info body and reply with. */
    static final String USER_INFO_KEY = "YOUR_SECRET_KEY_";

    private static PlatformServer server;
    // State by "owner/activity id".
    private static final Set<String> joined = new HashSet<>();
    private static final Map<String, JsonObject> contacts = new HashMap<>();
    private static final Map<String, Integer> draws = new HashMap<>();
    private static final Map<String, String> gameMoney = new HashMap<>();

    private ActivityPaths() {
    }

    static void register(PlatformServer s) {
        server = s;
        s.route("GET", "nobel/get_activity_lists", ActivityPaths::activityLists);
        s.route("POST", "nobel/add_contact", ActivityPaths::addContact);
        s.route("POST", "nobel/join_event", ActivityPaths::joinEvent);
        s.route("GET", "nobel/leaderboard", ActivityPaths::leaderboard);
        s.route("GET", "activity/get_active_list", ActivityPaths::activeList);
        s.route("GET", "activity/page", ActivityPaths::page);
        s.route("POST", "activity/get_active_ext_info", ActivityPaths::extInfo);
        s.route("GET", "activity/get_user_info", ActivityPaths::userInfo);
        s.route("POST", "activity/post_user_info", ActivityPaths::postUserInfo);
        s.route("GET", "get_server_time", ActivityPaths::serverTime);
        s.route("GET", "notice/list", ActivityPaths::notices);
    }

    /** Forgets joins, registrations, draws and reported game money. */
    public static synchronized void reset() {
        joined.clear();
        contacts.clear();
        draws.clear();
        gameMoney.clear();
    }

    // ---- the game's activities (nobel/*) ---------------------------------------------------------

    /** The activities of the show type that this player has not joined yet, with the registration. */
    private static PlatformServer.Reply activityLists(PlatformServer.Req req) throws Exception {
        if (PlatformServer.app(req) == null) return PlatformServer.error(1005, "unknown app");
        String showType = req.param("show_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            String key = PlatformServer.owner(req) + "/" + a.get("activity_id").getAsString();
            synchronized (ActivityPaths.class) {
                if (joined.contains(key) || (showType != null && !a.getAsJsonArray("show_type").contains(new JsonPrimitive(Integer.valueOf(showType))))) continue;
                list.add(activity(a, contacts.get(key)));
            }
        }
        return PlatformServer.result(list);
    }

    private static JsonObject activity(JsonObject a, JsonObject contact) {
        JsonObject r = new JsonObject();
        r.add("activity_id", a.get("activity_id"));
        r.add("content", a.get("content"));
        r.addProperty("leaderboard_url", server.baseUrl() + "nobel/leaderboard?eid=" + a.get("activity_id").getAsString());
        if (contact != null) {
            r.add("name", contact.get("name"));
            r.add("phone_number", contact.get("phone_number"));
        }
        return r;
    }

    /** Registration: a name of 1 to 10 characters and an 11-digit mobile number (1xxxxxxxxxx). */
    private static PlatformServer.Reply addContact(PlatformServer.Req req) throws Exception {
        if (find("activities", "activity_id", req.param("eid")) == null) return PlatformServer.error(3301, "no such activity");
        String name = req.param("name");
        String phone = req.param("phone_number");
        if (name == null || name.length() > 10) return PlatformServer.error(1001, "name of 1 to 10 characters required");
        if (phone == null || !phone.matches("1\\d{10}")) return PlatformServer.error(1004, "invalid phone number");
        JsonObject contact = new JsonObject();
        contact.addProperty("activity_id", req.param("eid"));
        contact.addProperty("name", name);
        contact.addProperty("phone_number", phone);
        synchronized (ActivityPaths.class) {
            contacts.put(PlatformServer.owner(req) + "/" + req.param("eid"), contact);
        }
        return PlatformServer.result(contact);
    }

    /** Joining gives the activity's rewards once; it needs the registration's phone number. */
    private static PlatformServer.Reply joinEvent(PlatformServer.Req req) throws Exception {
        JsonObject a = find("activities", "activity_id", req.param("eid"));
        if (a == null) return PlatformServer.error(3301, "no such activity");
        String key = PlatformServer.owner(req) + "/" + req.param("eid");
        synchronized (ActivityPaths.class) {
            JsonObject contact = contacts.get(key);
            if (contact == null || !contact.get("phone_number").getAsString().equals(req.param("mobile"))) {
                return PlatformServer.error(3303, "register your phone number first");
            }
            if (!joined.add(key)) return PlatformServer.error(3302, "rewards already taken");
        }
        JsonObject r = new JsonObject();
        r.add("activity_id", a.get("activity_id"));
        r.add("prizes_get", a.get("rewards"));
        return PlatformServer.result(r);
    }

    /** The best scores reported (score/report) with the activity's id as leaderboard_id, best first. */
    private static PlatformServer.Reply leaderboard(PlatformServer.Req req) throws Exception {
        if (find("activities", "activity_id", req.param("eid")) == null) return PlatformServer.error(3301, "no such activity");
        String board = req.param("eid") + "/";
        StringBuilder page = new StringBuilder("<html><body><h1>Leaderboard</h1><ol>");
        synchronized (PlatformServer.class) {
            PlatformServer.scores.entrySet().stream().filter(e -> e.getKey().startsWith(board))
                    .sorted((x, y) -> Float.compare(y.getValue(), x.getValue()))
                    .forEach(e -> page.append("<li>").append(e.getKey().substring(board.length())).append(" - ").append(e.getValue()).append("</li>"));
        }
        byte[] body = page.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        return new PlatformServer.Reply(200, "text/html; charset=utf-8", body);
    }

    // ---- H5 activities (activity/*) ----------------------------------------------------------------

    /** The H5 activities (of the type asked for, if any), each with its page as h5_url. */
    private static PlatformServer.Reply activeList(PlatformServer.Req req) throws Exception {
        if (PlatformServer.app(req) == null) return PlatformServer.error(1005, "unknown app");
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("h5_activities")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (req.param("type") != null && !req.param("type").equals(a.get("type").getAsString())) continue;
            a.addProperty("h5_url", server.baseUrl() + "activity/page?eid=" + a.get("id").getAsString());
            a.remove("page");
            a.remove("left_num");
            a.remove("ext_info");
            list.add(a);
        }
        JsonObject r = new JsonObject();
        r.add("data", list);
        return PlatformServer.result(r);
    }

    private static PlatformServer.Reply page(PlatformServer.Req req) throws Exception {
        JsonObject a = find("h5_activities", "id", req.param("eid"));
        if (a == null) return PlatformServer.error(3301, "no such activity");
        return html(a.get("page").getAsString());
    }

    private static PlatformServer.Reply extInfo(PlatformServer.Req req) throws Exception {
        JsonObject a = find("h5_activities", "id", req.param("eid"));
        if (a == null) return PlatformServer.error(3301, "no such activity");
        return PlatformServer.result(a.has("ext_info") ? a.get("ext_info") : new JsonObject());
    }

    /** The player's state in the activity: draws left and the game money last reported. */
    private static PlatformServer.Reply userInfo(PlatformServer.Req req) throws Exception {
        JsonObject a = find("h5_activities", "id", req.param("eid"));
        if (a == null) return PlatformServer.error(3301, "no such activity");
        String key = PlatformServer.owner(req) + "/" + req.param("eid");
        JsonObject r = new JsonObject();
        r.add("eid", a.get("id"));
        r.add("custom_event_id", a.get("custom_event_id"));
        synchronized (ActivityPaths.class) {
            r.addProperty("left_num", draws.getOrDefault(key, a.get("left_num").getAsInt()));
            if (gameMoney.containsKey(key)) r.add("game_money", JsonParser.parseString(gameMoney.get(key)));
        }
        return PlatformServer.result(r);
    }

    /**
     * A join (a draw: the first prize, while draws are left), a game money report (event_key
     * "payinfo") or an order (event_key "order"). The body is plain, or one field "encode": the
     * URL-encoded CryptoUtil ciphertext of the params as JSON, answered as {"encode": ...} alike.
     */
    private static PlatformServer.Reply postUserInfo(PlatformServer.Req req) throws Exception {
        Map<String, String> params = req.params;
        boolean encoded = req.param("encode") != null;
        if (encoded) {
            String json;
            try {
                json = CryptoUtil.decrypt(USER_INFO_KEY, URLDecoder.decode(req.param("encode"), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return PlatformServer.error(1006, "can not decrypt");
            }
            params = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        JsonObject a = find("h5_activities", "id", params.get("eid"));
        if (a == null) return PlatformServer.error(3301, "no such activity");
        String key = PlatformServer.owner(req) + "/" + params.get("eid");
        String eventKey = String.valueOf(params.get("event_key"));
        JsonObject r = new JsonObject();
        synchronized (ActivityPaths.class) {
            if (eventKey.equals("payinfo")) {
                // One JSON string in game_money, or (the JS bridge's report) the money keys at the top level.
                Map<String, String> top = new HashMap<>(params);
                top.keySet().removeAll(Set.of("eid", "channel_id", "time", "event_key"));
                gameMoney.put(key, params.getOrDefault("game_money", new Gson().toJson(top)));
                r.addProperty("success", true);
            } else if (eventKey.equals("order")) {
                r.addProperty("order_id", key.replace('/', '_') + "_" + System.currentTimeMillis());
            } else {
                int left = draws.getOrDefault(key, a.get("left_num").getAsInt());
                if (left <= 0) return PlatformServer.error(3302, "no draws left");
                draws.put(key, left - 1);
                JsonArray prizes = new JsonArray();
                prizes.add(a.getAsJsonArray("prize_list").get(0));
                r.add("prizes_get", prizes);
                r.addProperty("left_num", left - 1);
            }
        }
        if (encoded) {
            JsonObject sealed = new JsonObject();
            sealed.addProperty("encode", URLEncoder.encode(CryptoUtil.encrypt(USER_INFO_KEY, r.toString()), StandardCharsets.UTF_8));
            return PlatformServer.result(sealed);
        }
        return PlatformServer.result(r);
    }

    // ---- server time and notices -----------------------------------------------------------------

    private static PlatformServer.Reply serverTime(PlatformServer.Req req) {
        JsonObject r = new JsonObject();
        r.addProperty("server_time", System.currentTimeMillis() / 1000);
        return PlatformServer.result(r);
    }

    private static PlatformServer.Reply notices(PlatformServer.Req req) throws Exception {
        if (PlatformServer.app(req) == null) return PlatformServer.error(1005, "unknown app");
        return PlatformServer.result(data().get("notices"));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    private static JsonObject data() throws Exception {
        return PlatformServer.data("activities.json");
    }

    private static JsonObject find(String list, String idField, String id) throws Exception {
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static PlatformServer.Reply html(String page) throws Exception {
        return new PlatformServer.Reply(200, "text/html; charset=utf-8",
                Files.readAllBytes(PlatformServer.DATA_DIR.resolve("pages").resolve(page)));
    }
}
