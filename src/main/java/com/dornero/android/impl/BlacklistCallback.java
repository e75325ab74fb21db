/*
 * Request callback for the blacklist fetch: on success it stores the response text and the current
 * time in preferences, then starts the blacklist check with that same text; failures are ignored.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.PreferenceUtils;

final class BlacklistCallback implements RequestCallback {

	final Activity activity;
	
	BlacklistCallback(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object obj) {
		PreferenceUtils.putString("skynet_impl_app_blacklist", obj.toString());
		PreferenceUtils.putLong("skynet_impl_req_time", System.currentTimeMillis());
		AppBlacklistChecker.startBlacklistCheck(activity, obj.toString());
	}

	@Override
	public final void onFailure(ServerError serverError) {
	}

}
