/*
 * Stand-in for the Tencent Midas pay gateway (tx_msdk_pay), an absolute URL outside the platform
 * server that MidasPay asks for a pay token; start() points the MidasPay setting
 * skynet.midas_gateway_url at this server. It checks the request as the gateway would (a known
 * Midas offer id, the player's open id and key, the goods "id*amount*count") and issues a token per
 * request, kept for the tests. wallet_notify (from standin.WalletNotify) marks an order paid.
 * (payment/get_partner and payments/create, the other wallet paths, are PlatformServer's own.)
 */
package platform;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WalletPaths {
    static final String GATEWAY_PATH = "tx_msdk_pay";
    /** The property MidasPay reads (MidasPay.GATEWAY_URL_PROPERTY). */
    static final String GATEWAY_PROPERTY = "skynet.midas_gateway_url";

    /** Issued tokens: token -> the request it was issued for. */
    private static final Map<String, JsonObject> midasTokens = new LinkedHashMap<>();

    private WalletPaths() {
    }

    static void register(PlatformServer s) {
        s.route("GET", GATEWAY_PATH, WalletPaths::midasToken);
        s.route("POST", "wallet_notify", WalletPaths::walletNotify);
    }

    /** Called by start(): the Midas gateway is this server. */
    static void pointGateway(PlatformServer s) {
        System.setProperty(GATEWAY_PROPERTY, s.baseUrl() + GATEWAY_PATH);
    }

    /** The requests the gateway issued a token for, oldest first (openid, payitem, app_metadata, weixin). */
    public static synchronized List<JsonObject> midasTokenRequests() {
        return new ArrayList<>(midasTokens.values());
    }

    private static PlatformServer.Reply midasToken(PlatformServer.Req req) throws Exception {
        boolean weixin = "1".equals(req.param("weixin"));
        for (String name : weixin ? new String[] {"appid", "openid", "openkey", "payitem", "pf", "zoneid"}
                : new String[] {"appid", "openid", "openkey", "pay_token", "payitem", "pf", "pfkey", "zoneid"}) {
            if (req.param(name) == null) return reply(1001, "param error: " + name + " required", null);
        }
        if (!PlatformServer.data("wallet.json").getAsJsonObject("midas_offers").has(req.param("appid"))) {
            return reply(1002, "unknown appid " + req.param("appid"), null);
        }
        String[] item = req.param("payitem").split("\\*");
        if (item.length != 3 || !item[1].matches("[1-9][0-9]*") || !item[2].matches("[1-9][0-9]*")) {
            return reply(1003, "bad payitem " + req.param("payitem"), null);
        }
        JsonObject request = new JsonObject();
        for (String name : new String[] {"openid", "payitem", "app_metadata", "goodsmeta"}) {
            request.addProperty(name, req.param(name));
        }
        request.addProperty("weixin", weixin);
        String token = UUID.randomUUID().toString().replace("-", "");
        synchronized (WalletPaths.class) {
            midasTokens.put(token, request);
        }
        return reply(0, "ok", "/v1/r/" + req.param("appid") + "/mobile_goods_info?token_id=" + token);
    }

    /**
     * A wallet's paid notice: out_trade_no is the order's id, "pk_" + id, its ref_no (WeChat
     * pre-order), or a Midas token's url_params, whose order is the token request's app_metadata.
     */
    private static PlatformServer.Reply walletNotify(PlatformServer.Req req) {
        String ref = req.param("out_trade_no");
        JsonObject midas;
        synchronized (WalletPaths.class) {
            midas = ref == null ? null : midasTokens.get(ref.replaceFirst(".*token_id=", ""));
        }
        if (midas != null) ref = midas.get("app_metadata").getAsString();
        for (JsonObject o : PlatformServer.orders()) {
            String id = o.get("id").getAsString();
            if (ref != null && (ref.equals(id) || ref.equals("pk_" + id) || (o.has("ref_no") && ref.equals(o.get("ref_no").getAsString())))) {
                PlatformServer.setOrderPaid(id);
                return PlatformServer.success();
            }
        }
        return PlatformServer.error(-2, "no such order");
    }

    /** The gateway's own reply form: {ret, msg[, url_params]}. */
    private static PlatformServer.Reply reply(int ret, String msg, String urlParams) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("msg", msg);
        if (urlParams != null) r.addProperty("url_params", urlParams);
        return new PlatformServer.Reply(200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }
}
