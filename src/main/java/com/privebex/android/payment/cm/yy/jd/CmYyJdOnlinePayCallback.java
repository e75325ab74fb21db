/*
 * Receives the reply to the online payment request, checks it and ends the payment flow. Every
 * path first dismisses the progress dialog through dissmissDialog. A null reply, a parse failure
 * or a server error finishes the plugin with ERROR. A reply whose resCode is 0 and whose sign
 * equals a locally computed MD5 shows the success dialog. Any other reply finishes with ERROR,
 * carrying resCode and resMsg.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.ServerError;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;

import org.json.JSONObject;

final class CmYyJdOnlinePayCallback implements Callback {
	
	final CmYyJdPlugin plugin;
	final  Activity activity;

	CmYyJdOnlinePayCallback(CmYyJdPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object object) {
		plugin.dissmissDialog();
		if (object == null) {
			CmYyJdPlugin.finishWithMessage(plugin, "no reply", PluginResult.Status.ERROR);
			return;
		}
		// Text that is not JSON, or a missing resCode, resMsg, sign or time key, makes the parse
		// throw JSONException, which the catch below turns into an ERROR result and a failure
		// event.
		try {
			JSONObject jsonObj = new JSONObject(object.toString());
			int resCode = jsonObj.getInt("resCode");
			String resMsg = jsonObj.getString("resMsg");
			String responseSign = jsonObj.getString("sign");
			String responseTime = jsonObj.getString("time");

			String URL = HttpRequest.urlConfig.getUrl("sc_wirelessmusic", 1048576);

			if (URL.contains("https")) {
				URL = URL.replace("https://", "http://");
			}
			String md5SignContent = FileUtil.md5(URL + responseTime + plugin.consumerSecret);

			Logger2.debug("CmYyJdPlugin", "cm_yy_jd sucess object = " + object.toString());
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result resCode = " + resCode);
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result resMsg = " + resMsg);
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result URL = " + URL);
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result responseTime = " + responseTime);
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result responseSign = " + responseSign);
			Logger2.debug("CmYyJdPlugin", "cm_yy_jd result md5SignContent = " + md5SignContent);

			// Only resCode and resMsg reach the caller; sign and time are used for the check and
			// then dropped.
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("resCode", resCode);
			jsonObject.addProperty("resMsg", resMsg);
			if (resCode == 0
					&& md5SignContent.equals(responseSign)) {
				Logger2.debug("CmYyJdPlugin", "cmyyjd pay online OK");
				plugin.showPaySuccessDialog(activity, jsonObject);
				PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001202, plugin.methodId);
			} else {
				Logger2.debug("CmYyJdPlugin", "cmyyjd pay online ERROR");
				CmYyJdPlugin.finishWithResult(plugin, jsonObject, PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001203, plugin.methodId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CmYyJdPlugin.finishWithMessage(plugin, e.getMessage(), PluginResult.Status.ERROR);
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001203, plugin.methodId);
		}
	}

	@Override
	public final void onError(ServerError error) {
		plugin.dissmissDialog();
		// The error's toString() becomes the message, and the failure is recorded with the same
		// event code as a rejected reply.
		CmYyJdPlugin.finishWithMessage(plugin, error.toString(),
				PluginResult.Status.ERROR);
		PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001203, plugin.methodId);
	}

}
