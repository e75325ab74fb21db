/*
 * Handles the activity plugin's reply for GetActivityInfoTask. On OK it maps the message JSON to a
 * SkynetActivityInfo, works out whether an activity is open, and reports both to the task's cb. On
 * any other code it reports a failure, and cb is always reached through the task that built this
 * callback.
 */
package com.dornero.android;

import android.text.TextUtils;

import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

class ActivityInfoResultCallback implements PluginCallback {
	/**
	 * Gives access to the task's cb, which is read only when a result arrives.
	 */
	final GetActivityInfoTask outer;

	ActivityInfoResultCallback(GetActivityInfoTask outer) {
		this.outer = outer;
	}

	@Override
	public void onHandlePluginResult(PluginResult2 result) {
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {
			String json = result.getMessage();
			// The mapper turns the message into a SkynetActivityInfo; the result may be null.
			JsonMapper jsonMapper = new JsonMapper();
			SkynetActivityInfo skynetActivity = jsonMapper.fromJson(json,
					SkynetActivityInfo.class);
			boolean isActivityOpen = false;
			// The activity counts as open only when an info object exists and its activity_id is
			// non-empty.
			if (skynetActivity != null
					&& !TextUtils.isEmpty(skynetActivity.activity_id)) {
				isActivityOpen = true;
			}
			if (this.outer.cb != null) {
				// skynetActivity goes out even when the mapper returned null, and in that case it
				// is paired with false.
				this.outer.cb.onSucceeded(isActivityOpen, skynetActivity);
			}
		} else {
			if (this.outer.cb != null) {
				// Every failure reports the fixed text "error", not the plugin message.
				this.outer.cb.onFailed("error");
			}
		}
	}
}
