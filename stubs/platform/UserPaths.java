/*
 * Stand-in for the platform server's account and game-service paths (part of PlatformServer): feedback,
 * the more-games list and phone binding. Login, user update and the archives are in PlatformServer.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class UserPaths {

    private static final List<JsonObject> feedbacks = new ArrayList<>();

    private UserPaths() {
    }

    static void register(PlatformServer s) {
        s.route("POST", "feedback", UserPaths::feedback);
        s.route("GET", "games/more_games", UserPaths::moreGames);
        s.route("POST", "user/bind_phone", UserPaths::bindPhone);
    }

    /** Every feedback received: app key, contact and content. */
    public static synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private static PlatformServer.Reply feedback(PlatformServer.Req req) {
        if (PlatformServer.app(req) == null) return PlatformServer.error(1005, "unknown app");
        if (req.param("content") == null) return PlatformServer.error(1001, "content required");
        JsonObject f = new JsonObject();
        f.addProperty("consumer_key", req.param("consumer_key"));
        f.addProperty("contact", req.param("contact"));
        f.addProperty("content", req.param("content"));
        synchronized (UserPaths.class) {
            feedbacks.add(f);
        }
        return PlatformServer.success();
    }

    /** The platform's games from data/more_games.json, less the asking game itself. */
    private static PlatformServer.Reply moreGames(PlatformServer.Req req) throws Exception {
        JsonObject app = PlatformServer.app(req);
        if (app == null) return PlatformServer.error(1005, "unknown app");
        JsonArray games = new JsonArray();
        for (JsonElement g : PlatformServer.data("more_games.json").getAsJsonArray("games")) {
            if (!g.getAsJsonObject().get("bundle_id").equals(app.get("bundle_id"))) games.add(g);
        }
        return PlatformServer.result(games);
    }

    /** Binds an 11-digit mobile number (1xxxxxxxxxx) to the logged-in user. */
    private static PlatformServer.Reply bindPhone(PlatformServer.Req req) {
        String phone = req.param("phone");
        synchronized (PlatformServer.class) {
            JsonObject user = PlatformServer.user(req);
            if (user == null) return PlatformServer.error(1003, "not logged in");
            if (phone == null || !phone.matches("1\\d{10}")) return PlatformServer.error(1004, "invalid phone number");
            user.addProperty("phone", phone);
            return PlatformServer.result(PlatformServer.publicUser(user));
        }
    }
}
