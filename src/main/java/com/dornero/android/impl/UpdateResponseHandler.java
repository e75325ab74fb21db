/*
 * Handles the server answer for checkVersionUpdate. On success it sets is_latest from game_version
 * and caches the answer with lastCheckTime. A current version posts LatestVersionNotifier, while
 * an older one clears the tip record and lets shouldShowUpdateTip choose between
 * UpdateInfoNotifier and NoTipUpdateNotifier. On failure the AppUpdater receives the error and
 * UpdateFailedNotifier reports -100.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.json.core.JsonMapper;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateResponseHandler implements RequestCallback {
	final UpdateChecker checker;
	final long lastCheckTime;
	final PluginCallback callback;
	
	UpdateResponseHandler(UpdateChecker checker, long lastCheckTime, PluginCallback callback) {
		this.checker = checker;
		this.lastCheckTime = lastCheckTime;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		UpdateInfo info = (UpdateInfo) response;
		info.is_latest = UpdateChecker.isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), info.version);
		ResponseCache.getInstance().put("version/checkupdate", new JsonMapper().toJson(info), lastCheckTime);
		if(info.is_latest) {
			if (callback != null) {
				checker.plugin.post(new LatestVersionNotifier(this));
			}
		} else {
			// Clearing first means each fresh answer starts a new daily count. shouldShowUpdateTip
			// therefore saves a count of 1 and passes the day limit, leaving only the network
			// switch to decide.
			UpdateChecker.clearTipRecord();
			if (checker.shouldShowUpdateTip(info)) {
				if (callback != null) {
					checker.plugin.post(new UpdateInfoNotifier(this, info));
				}
			} else {
				if (callback != null) {
					checker.plugin.post(new NoTipUpdateNotifier(this));
				}
			}
		}
	}

	@Override
	public final void onFailure(ServerError error) {
		UpdateChecker.UpdateCallback updateCallback = new AppUpdater(checker.plugin);
		updateCallback.onError(error);

		if(callback != null) {
			checker.plugin.post(new UpdateFailedNotifier(this));
		}
	}
}
