/*
 * Confirm button listener that closes the updater's dialog and starts downloading info.url on the
 * current activity, installing when done.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.ChannelManager;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final AppUpdater updater;
	final UpdateInfo info;
	
	UpdateConfirmListener(AppUpdater updater, UpdateInfo info) {
		super();
		this.updater = updater;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		this.updater.dismissDialog();
		Activity activity = ChannelManager.getInstance().getCurrentActivity();
		// With no current activity the dialog is still dismissed, but nothing is downloaded and
		// nothing is reported.
		if (activity != null) {
			UpdateConfirmDownloadTask tPtask = new UpdateConfirmDownloadTask(this, activity, info.url, true);
			tPtask.start();
		}
	}

}
