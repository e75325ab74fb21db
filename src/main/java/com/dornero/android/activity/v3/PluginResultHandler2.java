/*
 * Wraps a plugin callback so each activity in a list result is tracked as a shown entrance before
 * the result is passed on unchanged.
 */
package com.dornero.android.activity.v3;

import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.dornero.android.activity.v3.bean.ActivityContent;

import java.util.List;

import org.json.JSONObject;

final class PluginResultHandler2 implements PluginCallback {

	final SkynetActivityPlugin plugin;
	final PluginCallback delegate;

	PluginResultHandler2(SkynetActivityPlugin plugin, PluginCallback delegate) {
		this.plugin = plugin;
		this.delegate = delegate;
	}

	@Override public final void onHandlePluginResult(PluginResult2 pluginResult) {
		String result = pluginResult.getMessage();
		//处理数数
		try {
			// The message is expected to look like {"result":{"data":...}}, where getString
			// coerces a nested array to its JSON text before mapping. Any parse or tracking error
			// skips the rest of the loop, but the delegate below still runs.
			List<ActivityContent> resultContent = new JsonMapper().fromJson(new JSONObject(result).getJSONObject("result").getString("data"), new ActivityContentListType(this).getType());
			for (int i = 0; i < resultContent.size(); i++) {
				ActivityContent activityContent = resultContent.get(i);
				DsTrackProxy.getInstance().trackShowEntrance(activityContent.id, activityContent.event_name, activityContent.type);
			}
		} catch (Exception ignored) {}

		if (delegate != null) {
			delegate.onHandlePluginResult(pluginResult);
		}
	}
}
