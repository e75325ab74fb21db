/*
 * Download task for the second confirmation flow, reaching the updater and update info through its
 * parent listener; on completion it installs only if is_install is set, without calling the base
 * step.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.LogUtil;

final class UpdateDownloadCallbackV2 extends AppUpdater.DownloadTask {
	
	final UpdateConfirmListenerV2 parent;

	UpdateDownloadCallbackV2(UpdateConfirmListenerV2 parent, Activity activity, String url, boolean isUpdate) {
		parent.updater.super(activity, url, false);
		this.parent = parent;
	}

	@Override
	public final void onDownloaded(String targetFile) {
		if (parent.info.is_install) {
			parent.updater.installApk(parent.info, getTargetFile().getPath());
		}
	}

	@Override
	protected final void onDownloadFailed() {
		LogUtil.debug("CheckCallbackImpl", "appUpdateV2 activity == null");
		if (parent.updater.callback != null) {
			// Only with a callback set; the posted runnable uses it without checking.
			parent.updater.plugin.post(new UpdateDownloadErrorRunnableV2(this));
		}
	}

}
