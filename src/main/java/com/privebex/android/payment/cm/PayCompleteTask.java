/*
 * Finishes a payment with SDK result code 4 on the UI thread. It sends an OK result whose extra
 * JSON carries the SMS result code, the channel from ChannelHelper and the SDK's player auth
 * state, then unregisters the SMS receiver.
 */
package com.privebex.android.payment.cm;

import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.google.gson.JsonObject;
import com.privebex.lib.config.PayConfig;
import com.privebex.lib.plugin.PluginResult;

final class PayCompleteTask implements Runnable {
    final PayCallback callback;

    PayCompleteTask(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback.handler != null) {
            JsonObject extra = new JsonObject();
            // Holds 888 when no SMS-sent broadcast arrived; otherwise it holds that broadcast's
            // result code.
            extra.addProperty("sms_statue",
                    Integer.valueOf(callback.plugin.smsResultCode));

            if (PayConfig.debugEnabled) {
        		Log.i("CmccPlugin", "sms_code=" + callback.plugin.smsResultCode);
        	}
            extra.addProperty("o_channel",
                    ChannelHelper.getChannel(callback.plugin.getApplicationContext()));
            extra.addProperty("cm_game_member",
            		Integer.valueOf(GameInterface.getGamePlayerAuthState()));
            
            PluginResult result = new PluginResult(
                    PluginResult.Status.OK, extra);
            this.callback.handler.onHandlePluginResult(result);
        }
        // Runs even without a handler, so the receiver is always released. No flag is set first,
        // so x0104 is reported if no SMS result was seen.
        callback.plugin.unregisterSmsReceiver();
    }
}
