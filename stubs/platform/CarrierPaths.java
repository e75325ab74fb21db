/*
 * Stand-in for the platform server's China Mobile wireless-music billing path ("sc_wirelessmusic", the
 * payment plugin pay_cmyyjd): bills the code unpaid (resCode 1) unless a test set standin.BillingSwitch
 * paid (resCode 0), and signs the reply as the plugin checks it: md5(path URL + time + consumer secret).
 */
package platform;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import standin.BillingSwitch;

final class CarrierPaths {

    private CarrierPaths() {
    }

    static void register(PlatformServer s) {
        s.route("POST", "sc_wirelessmusic", req -> wirelessMusic(s, req));
    }

    private static PlatformServer.Reply wirelessMusic(PlatformServer s, PlatformServer.Req req) throws Exception {
        JsonObject app = PlatformServer.app(req);
        String code = req.param("code");
        if (app == null || code == null) return PlatformServer.error(1001, "consumer_key and code required");
        boolean paid = BillingSwitch.paid;
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = PlatformServer.md5(s.baseUrl() + req.path + time + app.get("consumer_secret").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("resCode", paid ? 0 : 1);
        r.addProperty("resMsg", (paid ? "paid " : "not paid ") + code + " " + req.param("cpparam"));
        r.addProperty("time", time);
        r.addProperty("sign", sign);
        return new PlatformServer.Reply(200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }
}
