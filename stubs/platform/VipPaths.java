/*
 * Stand-in for the platform server's VIP paths (the game SDK's "vip" plugin): the player's VIP record,
 * the privilege lists and the privilege codes. A player is VIP while the days of the paid VIP orders
 * that PlatformServer holds last; vip.json gives the VIP products, their days and the privileges.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class VipPaths {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Privilege codes: code -> {player, privilege, used}. */
    private static final Map<String, JsonObject> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private VipPaths() {
    }

    static void register(PlatformServer s) {
        s.route("GET", "vip/info", VipPaths::info);
        s.route("GET", "vip/privileges", VipPaths::privileges);
        s.route("POST", "vip/use_privilege", VipPaths::usePrivilege);
    }

    static synchronized void reset() {
        codes.clear();
    }

    /**
     * {end millis, vip type}: the paid VIP orders of the player in the order they were paid, each
     * adding its type's days from its payment or from the end so far, whichever is later.
     */
    private static long[] vipTime(String player) throws IOException {
        JsonObject types = PlatformServer.data("vip.json").getAsJsonObject("types");
        List<JsonObject> paid = PlatformServer.orders();
        paid.sort(Comparator.comparingLong(o -> o.get("updated").getAsLong()));
        long[] r = {0, 0};
        for (JsonObject o : paid) {
            if (!o.get("paymentstate").getAsBoolean() || !o.has("product") || !player.equals(o.get("player_id").getAsString())) continue;
            String identifier = o.getAsJsonObject("product").get("identifier").getAsString();
            for (Map.Entry<String, JsonElement> t : types.entrySet()) {
                if (t.getValue().getAsJsonObject().get("identifier").getAsString().equals(identifier)) {
                    long from = Math.max(r[0], o.get("updated").getAsLong());
                    r[0] = from + t.getValue().getAsJsonObject().get("days").getAsInt() * DAY_MS;
                    r[1] = Long.parseLong(t.getKey());
                }
            }
        }
        return r;
    }

    private static PlatformServer.Reply info(PlatformServer.Req req) throws IOException {
        long[] time = vipTime(PlatformServer.player(req));
        boolean vip = time[0] > System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("is_vip", vip);
        r.addProperty("vip_type", vip ? time[1] : 0);
        r.addProperty("end_time", time[0] == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time[0])));
        return PlatformServer.result(r);
    }

    /** The privileges of kind "function", "purchase" or all; a VIP player's carry a code issued to that player. */
    private static PlatformServer.Reply privileges(PlatformServer.Req req) throws IOException {
        String kind = req.param("kind");
        String player = PlatformServer.player(req);
        boolean vip = vipTime(player)[0] > System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonElement e : PlatformServer.data("vip.json").getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if (kind != null && !kind.equals("all") && !kind.equals(p.get("kind").getAsString())) continue;
            if (vip) {
                JsonObject code = codeFor(player, p.get("id").getAsString());
                p.addProperty("code", code.get("code").getAsString());
                p.addProperty("used", code.get("used").getAsBoolean());
            }
            list.add(p);
        }
        return PlatformServer.result(list);
    }

    /** One code per player and privilege, issued on first listing. */
    private static synchronized JsonObject codeFor(String player, String privilege) {
        for (JsonObject c : codes.values()) {
            if (c.get("player").getAsString().equals(player) && c.get("privilege").getAsString().equals(privilege)) return c;
        }
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder("VIP");
        for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        JsonObject c = new JsonObject();
        c.addProperty("code", sb.toString());
        c.addProperty("player", player);
        c.addProperty("privilege", privilege);
        c.addProperty("used", false);
        codes.put(sb.toString(), c);
        return c;
    }

    /** Uses a code once: unknown (or another player's) is 4001, used before is 4002. */
    private static PlatformServer.Reply usePrivilege(PlatformServer.Req req) throws IOException {
        String player = PlatformServer.player(req);
        JsonObject c;
        synchronized (VipPaths.class) {
            c = codes.get(String.valueOf(req.param("code")).trim().toUpperCase());
            if (c == null || !c.get("player").getAsString().equals(player)) return PlatformServer.error(4001, "no such privilege code");
            if (c.get("used").getAsBoolean()) return PlatformServer.error(4002, "privilege code already used");
            c.addProperty("used", true);
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", c.get("code").getAsString());
        for (JsonElement e : PlatformServer.data("vip.json").getAsJsonArray("privileges")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.get("privilege").getAsString())) r.add("privilege", e);
        }
        return PlatformServer.result(r);
    }
}
