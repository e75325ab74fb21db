/*
 * Download begun from the update confirmation: on completion it installs the file straight away,
 * skipping the base completion step and any is_install check; on failure it shows the
 * update_failed toast.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.utils.NetworkUtils;

final class UpdateConfirmDownloadTask extends AppUpdater.DownloadTask {
	
	final UpdateConfirmListener parent;

	UpdateConfirmDownloadTask(UpdateConfirmListener parent, Activity activity, String url, boolean isUpdate) {
		parent.updater.super(activity, url, true);
		this.parent = parent;
	}

	@Override
	public final void onDownloaded(String targetFile) {
		NetworkUtils.installApk(parent.updater.plugin.getApplicationContext(), getTargetFile());
	}

	@Override
	protected final void onDownloadFailed() {
		parent.updater.plugin.makeToast(parent.updater.plugin.getString("update_failed"));
	}

}
