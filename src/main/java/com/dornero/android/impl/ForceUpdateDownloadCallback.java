/*
 * Download task used for forced updates: it passes true to the base task and, after the base
 * completion step, installs the file when the update info sets is_install.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

final class ForceUpdateDownloadCallback extends AppUpdater.DownloadTask {
	
	final AppUpdater updater;
	final UpdateInfo info;

	ForceUpdateDownloadCallback(AppUpdater updater, Activity activity, String url, boolean isUpdate, UpdateInfo info) {
		updater.super(activity, url, true);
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

}
