/*
 * Handles the SDK's initialization-complete signal: it reports OK to the caller, then registers
 * any joint-operation payment plugin using the activity given to initialize.
 */
package com.dornero.android.payment.ledou;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class SdkInitCallback extends PriveBex.SkynetInterface {

	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
	final Activity activity;
	
	SdkInitCallback(LedouPaymentPlugin plugin, PluginCallback HANDLER, Activity activity) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
		this.activity = activity;
	}

	@Override
	public final void onSdkInitializeCompleted() {
		if (HANDLER != null) HANDLER.onHandlePluginResult(new PluginResult2(ResultCode.OK));
        // This runs after the handler has been notified, and it still runs when the handler is
        // null. No failure callback is overridden here, so the handler only ever hears OK.
        plugin.jointOperatingPay(activity);
	}
}
