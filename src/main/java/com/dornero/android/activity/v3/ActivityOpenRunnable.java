package com.dornero.android.activity.v3;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.ActivityV3Interface;

import java.util.Map;

/**
 * 打开活动的runnable
 */
final class ActivityOpenRunnable implements Runnable {

	final SkynetActivityPlugin plugin;
	final Activity activity;
	final int activityId;
	final ActivityV3Interface.ActivityH5Callback callback;
	final Map requestParams;
	final int requestFlag;

	ActivityOpenRunnable(SkynetActivityPlugin plugin, Activity activity, int activityId, ActivityV3Interface.ActivityH5Callback callback, Map requestParams, int requestFlag) {
		this.plugin = plugin;
		this.activity = activity;
		this.activityId = activityId;
		this.callback = callback;
		this.requestParams = requestParams;
		this.requestFlag = requestFlag;
	}

	@Override public final void run() {
		// The -1 flag passed here is ignored by the constructor. The real requestFlag only takes
		// effect in showActivity.
		// A failure (e.g. an activity not in the fetched list) ends the view, which clears the
		// showing flag, so later opens are not dropped.
		try {
			ActivityInternal activityDialog = new ActivityInternal(activity, activityId, -1);
			// Callback must be set before showActivity, since failures there are reported immediately
			// through it.
			activityDialog.setCallback(new ActivityH5CallbackAdapter(this));
			activityDialog.showActivity(requestParams, requestFlag);
		} catch (RuntimeException e) {
			e.printStackTrace();
			new ActivityH5CallbackAdapter(this).onFailed(null, -5, SkynetActivityPlugin.getResValueByTag("activity_no_found"));
		}
	}

}
