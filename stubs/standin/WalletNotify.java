// Stand-in for the wallets' servers, outside code: tells the platform stand-in (skynet.base_url) of a paid order.
package standin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class WalletNotify {
    private WalletNotify() {
    }

    /** POSTs the order's reference to wallet_notify and waits for the answer; skipped without skynet.base_url. */
    public static void paid(String orderRef) {
        String base = System.getProperty("skynet.base_url");
        if (base == null || orderRef == null) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "wallet_notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(orderRef, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the platform is not reachable: the order stays unpaid there
        }
    }
}
