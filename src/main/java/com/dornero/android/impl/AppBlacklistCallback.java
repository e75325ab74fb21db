/*
 * Handles the answer to a blacklist request: on success the response text and the current time in
 * milliseconds are saved to preferences before the check runs on that text, and on failure the
 * check runs on the errorMessage given at construction instead of the server's error.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.PreferenceUtils;

final class AppBlacklistCallback implements RequestCallback {
	final Activity activity;
	final String errorMessage;
	
	AppBlacklistCallback(Activity activity, String errorMessage) {
		this.activity = activity;
		this.errorMessage = errorMessage;
	}

	@Override
	public final void onSuccess(Object response) {
		PreferenceUtils.putString("skynet_impl_app_blacklist", response.toString());
		PreferenceUtils.putLong("skynet_impl_req_time", System.currentTimeMillis());
		AppBlacklistChecker.startBlacklistCheck(activity, response.toString());
	}

	@Override
	public final void onFailure(ServerError error) {
		AppBlacklistChecker.startBlacklistCheck(activity, errorMessage);
	}	
}
