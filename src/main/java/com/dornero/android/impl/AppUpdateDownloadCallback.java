/*
 * Download task for an app update: when the file arrives it runs the base completion step and, if
 * the update info sets is_install, hands the downloaded path to the updater's install routine.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.LogUtil;
import com.dornero.android.impl.bean.UpdateInfo;

final class AppUpdateDownloadCallback extends AppUpdater.DownloadTask {
	final AppUpdater updater;
	final UpdateInfo info;
	
	AppUpdateDownloadCallback(AppUpdater updater, Activity activity, String url, boolean isUpdate, final UpdateInfo info) {
		updater.super(activity, url, false);
		this.updater = updater;
		this.info = info;
	}

	@Override
	public final void onDownloaded(String targetFile) {
		super.onDownloaded(targetFile);
		if (info.is_install) {
			updater.installApk(info, getTargetFile().getPath());
		}
	}

	@Override
	protected final void onDownloadFailed() {
		LogUtil.debug("CheckCallbackImpl", "appUpdateV2 activity == null");
		if (updater.callback != null) {
			// Reports only when a callback exists, because the posted runnable calls it without
			// its own check.
			updater.plugin.post(new AppUpdateDownloadErrorRunnable(this));
		}
	}

}
