/*
 * Downloads product data at most once per 24 hours and applies it through ItemsSyncer. The reply
 * is a JSON array of Base64 RSA chunks, which are decrypted here only to confirm they decode. The
 * still-encoded text is then cached under p_server_products for readProductsJson on the next start
 * and passed to applyProducts, which decodes it again. IO errors, timeouts, non-string results and
 * the reply "101" end the run without updating the check time.
 */
package com.privebex.android.payment.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privebex.codec.binary.base64.Base64Decoder;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ResponseWrapper;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;
import com.privebex.lib.crypto.RsaCipher;

import java.util.HashMap;

import org.json.JSONArray;

final class ProductsDownloader implements Runnable {

    final ItemsSyncer syncer;

    ProductsDownloader(ItemsSyncer itemsSyncer) {
        syncer = itemsSyncer;
    }

    @Override
    public final void run() {
        Context context = PaymentPlugin.getInstance().getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("skynet_pay", Context.MODE_PRIVATE);
        // -1 means no check has been recorded, which always allows a request.
        long lastCheckTime = preferences.getLong("last_p_product_check_time", -1L);
        long now = System.currentTimeMillis();
        // 24 hours
        boolean canCheck = lastCheckTime == -1L ? true : now - lastCheckTime >= 24 * 60 * 60 * 1000;
        if (!canCheck) {
            if (PayConfig.debugEnabled) {
                Log.i("ItemsSyncer", "p_server_products update checked in less than 24 hour");
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("game_verseion", AssetChecker.getAppVersion(SkynetContext.getInstance().getAppContext()));
        map.put("version", SkynetContext.getInstance().getConfig("sdk_version"));
        map.put("channel", SkynetContext.getChannelId());
        map.put("auth_game_type", SkynetContext.getInstance().getConfig("game_type"));
        Object result = HttpRequest.request("GET", "paymentprofile/get_products", map, 17826049, null);
        if (result == ResponseWrapper.IO_ERROR || result == ResponseWrapper.TIMEOUT_ERROR) {
            return;
        }
        String data = "";
        if (result instanceof String) {
            data = ((String) result).trim();
        } else {
            return;
        }
        // The reply "101" means there are no products to download, so nothing is stored.
        if ("101".equals(data)) {
            Logger2.debug("ItemsSyncer", "not product download!");
            return;
        }
        try {
            ConfigLoader configLoader = ConfigLoader.getInstance(SkynetContext.getInstance().getAppContext());
            JSONArray jarray = new JSONArray(data);
            String publicKey = configLoader.getRsaConfig("publicKey");
            StringBuilder sb = new StringBuilder(2048);
            // The decrypted text is discarded, so this loop only validates. A chunk that fails to
            // decode throws, and nothing is saved or applied.
            for (int i = 0, len = jarray.length(); i < len; i++) {
                String str = jarray.getString(i);
                Base64Decoder decoder = new Base64Decoder();
                byte[] b = decoder.decode(str);
                byte[] decryptData = RsaCipher.decrypt(b, publicKey);
                sb.append(new String(decryptData));
            }
            Logger2.debug("ItemsSyncer", "download product is ok");
            long checkTime = System.currentTimeMillis();
            // The timestamp is written only after every chunk decodes, so a failed download is
            // retried on the next run.
            preferences.edit().putLong("last_p_product_check_time", checkTime).commit();
            SharedPreferences localPreferences = context.getSharedPreferences("skynet_pay", Context.MODE_PRIVATE);
            localPreferences.edit().putString("p_server_products", data).commit();
            syncer.applyProducts(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
