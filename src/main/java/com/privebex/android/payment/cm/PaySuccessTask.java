/*
 * Finishes a payment with SDK result code 1 on the UI thread. It builds the same extra JSON as
 * PayCompleteTask plus cpparam, the 16-character value pay() passed to doBilling, and sends it as
 * an OK result. It then unregisters the SMS receiver, which reports x0104 if no SMS result was
 * seen.
 */
package com.privebex.android.payment.cm;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.google.gson.JsonObject;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.plugin.PluginResult;

final class PaySuccessTask implements Runnable {
    final PayCallback callback;

    PaySuccessTask(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.handler != null) {
            JsonObject extra = new JsonObject();
            extra.addProperty("sms_statue",
                    Integer.valueOf(callback.plugin.smsResultCode));

            if (PayConfig.debugEnabled) {
        		Log.i("CmccPlugin", "sms_code=" + callback.plugin.smsResultCode);
        	}
            // The channel is read from the asset and decrypted again on every call rather than
            // cached.
            extra.addProperty("o_channel",
                    ChannelHelper.getChannel(callback.plugin.getApplicationContext()));
            extra.addProperty("cpparam",
                    callback.plugin.cpParam);
            extra.addProperty("cm_game_member",
            		Integer.valueOf(GameInterface.getGamePlayerAuthState()));
            
            PluginResult result = new PluginResult(
                    PluginResult.Status.OK, extra);
            callback.handler.onHandlePluginResult(result);
        }
        this.callback.plugin.unregisterSmsReceiver();
    }
}
