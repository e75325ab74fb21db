/*
 * Receives the broadcast that carries the outcome of the payment SMS and finishes the flow from
 * its result code. The code is stored in plugin.smsStatus and added to the JSON result together
 * with plugin.orderId. RESULT_OK leads to the success dialog, and any other code finishes the
 * plugin with ERROR; each case records its own statistics event.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

final class CmYyJdSmsReceiver extends BroadcastReceiver {
	
	final CmYyJdPlugin plugin;
	final Activity activity;

	CmYyJdSmsReceiver(CmYyJdPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// getResultCode returns the result code set for this broadcast. Only Activity.RESULT_OK
		// (-1) counts as success; every other value, including RESULT_CANCELED (0), is a failure.
		plugin.smsStatus = getResultCode();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("sms_statue", plugin.smsStatus);
		jsonObject.addProperty("cpparam", plugin.orderId);
		Logger2.debug("CmYyJdPlugin", "cmyyjd pay smscode = ：" + plugin.smsStatus);
		if (plugin.smsStatus == Activity.RESULT_OK) {
			Logger2.debug("CmYyJdPlugin", "cmyyjd pay OK");
			plugin.showPaySuccessDialog(activity, jsonObject);
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001202, plugin.methodId);
		} else {
			Logger2.debug("CmYyJdPlugin", "cmyyjd pay FAIL");
			CmYyJdPlugin.finishWithResult(plugin, jsonObject, PluginResult.Status.ERROR);
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001203, plugin.methodId);
		}
	}
	

}
