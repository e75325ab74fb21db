/*
 * Receives the server's update answer for checkUpdate(PluginCallback). On success it marks whether
 * the installed game_version is already current and caches the answer under the request path. It
 * then either reports "last version" or hands the answer to an AppUpdater. On failure the
 * AppUpdater gets the error, and a failure runnable is posted if a callback exists.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.json.core.JsonMapper;
import com.dornero.android.impl.bean.UpdateInfo;

final class TipUpdateResponseHandler implements RequestCallback {
	
	final UpdateChecker checker;
	final long lastCheckTime;
	final PluginCallback callback;
	
	TipUpdateResponseHandler(UpdateChecker checker, long lastCheckTime, PluginCallback callback) {
		this.checker = checker;
		this.lastCheckTime = lastCheckTime;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object object) {
		UpdateInfo updateInfo = (UpdateInfo)object;
		
		updateInfo.is_latest = UpdateChecker.isVersionUpToDate(ChannelManager.getInstance().getConfigValue("game_version"), updateInfo.version);
		ResponseCache.getInstance().put("version/checkupdate", new JsonMapper().toJson(updateInfo), lastCheckTime);
		
		// The short "last version" answer is used only when custom update is on. Otherwise the
		// AppUpdater gets the info even when it is already the latest version.
		if(checker.isUseCustomUpdate() && updateInfo.is_latest && callback != null) {
			checker.plugin.post(new TipLastVersionNotifier(this));
		} else {
			UpdateChecker.UpdateCallback updateCallback = new AppUpdater(checker.plugin);
			updateCallback.onPluginResult(callback);
			updateCallback.onUpdateInfo(updateInfo);
		}
	}

	@Override
	public final void onFailure(ServerError error) {
		UpdateChecker.UpdateCallback updateCallback = new AppUpdater(checker.plugin);
		updateCallback.onError(error);
		
		if(callback != null) {
			checker.plugin.post(new VersionUpdateFailedRunnable(this));
		}
	}
	
}
