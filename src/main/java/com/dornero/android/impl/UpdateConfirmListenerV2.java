/*
 * Second confirm listener: it dismisses the updater's dialog and starts a download task that
 * installs only when info.is_install is set and reports failure to the updater's callback.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.ChannelManager;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateConfirmListenerV2 implements DialogInterface.OnClickListener {

	final AppUpdater updater;
	final UpdateInfo info;
	
	UpdateConfirmListenerV2(AppUpdater updater, UpdateInfo info) {
		super();
		this.updater = updater;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		updater.dismissDialog();
		Activity activity = (ChannelManager.getInstance()).getCurrentActivity();
		// No current activity means no download and no callback.
		if (activity != null) {
			new UpdateDownloadCallbackV2(this, activity, info.url, false).start();
		}
	}

}
