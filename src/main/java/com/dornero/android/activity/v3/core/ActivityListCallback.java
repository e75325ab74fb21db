/*
 * Answers a get_active_list request. On success it takes result.data from the reply, maps it to
 * ActivityContent[] and stores it in ActivityContentProvider, then reports OK with the raw reply.
 * Parse or store failures, and server failures, go to the plugin callback as ERROR.
 */
package com.dornero.android.activity.v3.core;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.dornero.android.activity.v3.bean.ActivityContent;

import org.json.JSONObject;

/**
 * Keeps the activities of a list reply in ActivityContentProvider, then passes the reply on.
 */
final class ActivityListCallback implements RequestCallback {

	final PluginCallback callback;

	ActivityListCallback(PluginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		try {
			String data = new JSONObject(String.valueOf(result)).getJSONObject("result").getString("data");
			// Storing comes before the OK callback, so a caller reading the provider inside
			// onHandlePluginResult sees the new activities.
			ActivityContentProvider.store(new JsonMapper().fromJson(data, ActivityContent[].class));
		} catch (Exception e) {
			// If the reply lacks result.data or cannot be mapped, nothing is stored and the
			// exception text is reported instead of the reply.
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, String.valueOf(e)));
			return;
		}
		callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.OK, String.valueOf(result)));
	}

	@Override
	public void onFailure(ServerError error) {
		callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultCode.ERROR, new JsonMapper().toJson(error)));
	}
}
