/*
 * Dialog button listener that exits the app with code -1 on every click, regardless of which
 * button or dialog triggered it.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.ChannelManager;

final class UpdateCancelListener implements DialogInterface.OnClickListener {

	final AppUpdater updater;
	
	UpdateCancelListener(AppUpdater updater) {
		super();
		this.updater = updater;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ChannelManager.getInstance().exitApp(-1L);
	}

}
