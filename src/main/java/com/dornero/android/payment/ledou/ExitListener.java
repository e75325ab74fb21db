/*
 * Reports how the SDK exit dialog ended as a plugin result with no payload: OK when the player
 * confirms leaving, ERROR when they cancel.
 */
package com.dornero.android.payment.ledou;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class ExitListener implements PriveBex.ExitCallback {
	
	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
		
	ExitListener(LedouPaymentPlugin plugin, PluginCallback HANDLER) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
	}

	@Override
	public final void onExitConfirmed() {
		if (HANDLER != null) HANDLER.onHandlePluginResult(new PluginResult2(ResultCode.OK));
	}

	@Override
	public final void onExitCanceled() {
		// A cancel comes back as ERROR with no message, so the result code is the only signal.
		if (HANDLER != null) HANDLER.onHandlePluginResult(new PluginResult2(ResultCode.ERROR));
	}

}
