/*
 * Sends the consumer key and the APK signature to app/init. On success it serialises the returned
 * InitConfig to JSON, encrypts it with a CipherUtil built from "initconfig", and overwrites
 * server_config.data. The request is asynchronous and reports nothing back; a failed write is only
 * printed.
 */
package com.privebex.android.payment.frame;

import android.content.Context;

import com.google.gson.Gson;
import com.privebex.lib.config.InitConfig;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.CipherUtil;

import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Updates the game's server settings ({@link InitConfig}: pf, fake, down_url) from POST app/init
 * and keeps them, encrypted as PayConfig.loadConfig reads them, in the app file
 * server_config.data; the next start takes its server (pf) from there.
 */
final class GameConfig {

    private GameConfig() {
    }

    static void updateGameConfig() {
        // Reads the payment plugin's application context, so PaymentPlugin must already be set up
        // before this runs.
        final Context context = PaymentPlugin.getInstance().getApplicationContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appkey", SkynetContext.getInstance().getConsumerKey());
        params.put("sign", AssetChecker.getApkSignature(context));
        HttpRequest.send("POST", "app/init", params, 1048832, InitConfig.class, new Callback() {
            @Override
            public void onSuccess(Object result) {
                // result is an InitConfig because that class is passed to send; it is turned back
                // into JSON so the file holds the text the reader decrypts.
                String data = new CipherUtil("initconfig").encrypt(new Gson().toJson(result));
                try {
                    // MODE_PRIVATE replaces any earlier file instead of appending to it.
                    FileOutputStream out = context.openFileOutput("server_config.data", Context.MODE_PRIVATE);
                    try {
                        out.write(data.getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /** Without an answer the kept settings stay. */
            @Override
            public void onError(ServerError error) {
            }
        });
    }
}
