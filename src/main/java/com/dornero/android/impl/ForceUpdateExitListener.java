/*
 * Dialog button listener that exits the app with code -1 only when the update is marked forced;
 * for an optional update the click has no effect here.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.ChannelManager;
import com.dornero.android.impl.bean.UpdateInfo;

final class ForceUpdateExitListener implements DialogInterface.OnClickListener {

	final AppUpdater updater;
	final UpdateInfo info;
	
	ForceUpdateExitListener(AppUpdater updater, UpdateInfo info) {
		super();
		this.updater = updater;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (info.is_force) {
			(ChannelManager.getInstance()).exitApp(-1L);
		}
	}
	
}
