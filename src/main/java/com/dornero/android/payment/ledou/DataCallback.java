/*
 * Turns the SDK's string replies into plugin results for the caller's handler, putting the message
 * into a JSON object under the key "data".
 */
package com.dornero.android.payment.ledou;

import com.s1.data.json.JsonResult;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.privebex.android.PriveBex;

final class DataCallback extends PriveBex.SkynetCallBack {
	final LedouPaymentPlugin plugin;
	final PluginCallback HANDLER;
	
	DataCallback(LedouPaymentPlugin plugin, PluginCallback HANDLER) {
		this.plugin = plugin;
		this.HANDLER = HANDLER;
	}

	@Override
	public final void onSucceeded(String message) {
		// A null handler means nobody is waiting for the result, so the SDK reply is dropped.
		if(HANDLER != null){
			JsonResult data = new JsonResult();
			data.put("data", message); 
			PluginResult2 result = null;
			result = new PluginResult2(ResultCode.OK, data);
			HANDLER.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onFailed(String message) {
		if(HANDLER != null){
			JsonResult data = new JsonResult();
			data.put("data", message); 
			PluginResult2 result = null;
			// A failure has the same "data" shape as a success, so the handler can tell them apart
			// only by the ERROR code.
			result = new PluginResult2(ResultCode.ERROR, data); 
			HANDLER.onHandlePluginResult(result);
		}
	}
}
