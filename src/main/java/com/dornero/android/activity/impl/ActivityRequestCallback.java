/*
 * Parses the reply text as a JSON object whose "result" member is an array or an object, depending
 * on kind. Before answering, it stores what the reply tells about the plugin's current activity.
 * Any JSONException becomes ERROR, and all answers go through ActivityPlugin.deliver, so callback
 * may be null.
 */
package com.dornero.android.activity.impl;

import android.text.TextUtils;

import com.s1.json.core.JsonMapper;
import com.dornero.android.activity.bean.SkynetActivity;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a reply of the "activity" plugin's requests into OK with the reply's result as text (or
 * ERROR with the ServerError as JSON), after keeping what it tells of the current activity.
 */
final class ActivityRequestCallback implements RequestCallback {
	/** A list: OK with the JSON array. */
	static final int LIST = 0;
	/** The popup list: its first activity becomes current; OK with the current activity. */
	static final int CURRENT = 1;
	/** Rewards: the activity is joined, so the current one is fetched again. */
	static final int REWARDS = 2;
	/** Registration: the registered name and phone are kept. */
	static final int REGISTER = 3;

	final ActivityPlugin plugin;
	/**
	 * Values other than LIST and CURRENT take the object branch; only REWARDS is singled out
	 * there, so any other value is handled like REGISTER.
	 */
	final int kind;
	final PluginCallback callback;

	ActivityRequestCallback(ActivityPlugin plugin, int kind, PluginCallback callback) {
		this.plugin = plugin;
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		String data;
		try {
			// String.valueOf turns a null result into the text "null", which fails to parse and is
			// answered with ERROR.
			JSONObject reply = new JSONObject(String.valueOf(result));
			if (kind == LIST) {
				data = reply.getJSONArray("result").toString();
			} else if (kind == CURRENT) {
				JSONArray list = reply.getJSONArray("result");
				// An empty array yields an empty SkynetActivity, which clears current and makes
				// isExistActivity false.
				SkynetActivity fetched = list.length() == 0 ? new SkynetActivity()
						: new JsonMapper().fromJson(list.getJSONObject(0).toString(), SkynetActivity.class);
				// a list asked for before a registration answered keeps the registration
				if (fetched.phone_number == null && TextUtils.equals(fetched.activity_id, plugin.current.activity_id)) {
					fetched.name = plugin.current.name;
					fetched.phone_number = plugin.current.phone_number;
				}
				plugin.current = fetched;
				// The answer is the JSON of the new current, not the raw list entry.
				data = plugin.getActivityInfo();
			} else {
				data = reply.getJSONObject("result").toString();
				if (kind == REWARDS) {
					// Refreshes the popup list with no callback, so its reply only updates
					// current.
					plugin.refresh(1, "{}", null);
				} else {
					// Only name and phone are taken from the reply; activity_id and the other
					// fields of current stay as they were.
					SkynetActivity registered = new JsonMapper().fromJson(data, SkynetActivity.class);
					plugin.current.name = registered.name;
					plugin.current.phone_number = registered.phone_number;
				}
			}
		} catch (JSONException e) {
			ActivityPlugin.deliver(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, String.valueOf(e)));
			return;
		}
		ActivityPlugin.deliver(callback, new PluginResult2(PluginResult2.ResultCode.OK, data));
	}

	@Override
	public void onFailure(ServerError error) {
		ActivityPlugin.deliver(callback, new PluginResult2(PluginResult2.ResultCode.ERROR, String.valueOf(error)));
	}
}
