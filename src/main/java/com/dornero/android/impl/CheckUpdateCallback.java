/*
 * Handles the update-check response: it marks whether the installed game version is already
 * current, caches the response and records when the check happened, then forwards the result or
 * the server error to an optional callback.
 */
package com.dornero.android.impl;

import com.s1.json.core.JsonMapper;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.PreferenceUtils;
import com.dornero.android.impl.bean.UpdateInfo;

final class CheckUpdateCallback implements RequestCallback {
	final UpdateChecker manager;
	final long requestTime;
	final UpdateChecker.UpdateCallback callback;
	
	CheckUpdateCallback(UpdateChecker checker, long t, UpdateChecker.UpdateCallback u) {
		manager = checker;
		requestTime = t;
		callback = u;
	}

	@Override
	public final void onSuccess(Object obj) {
		UpdateInfo updateinfo = (UpdateInfo) obj;
		updateinfo.is_latest = UpdateChecker.isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), updateinfo.version);
		// Serialized after is_latest is filled in, so the cached copy carries that flag; it is
		// stamped with the constructor's requestTime.
		ResponseCache.getInstance().put("version/checkupdate", (new JsonMapper()).toJson(updateinfo), requestTime);
		PreferenceUtils.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis()));
		if (callback != null) {
			callback.onUpdateInfo(updateinfo);
		}

	} 

	@Override
	public final void onFailure(ServerError serverError) {
		if(callback != null) {
			callback.onError(serverError);
		}
	}

}
