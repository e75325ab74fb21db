/*
 * Exit button handler for the blacklist alert: dismisses the clicked dialog, then exits the app
 * with code 0.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.ChannelManager;

final class MaliciousPluginExitListener implements android.content.DialogInterface.OnClickListener {
	
	final MaliciousPluginDialog dialog;
	
	MaliciousPluginExitListener(MaliciousPluginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Refers to the parameter, which shadows the dialog field.
		dialog.dismiss();
		ChannelManager.getInstance().exitApp(0L);
	}
}
