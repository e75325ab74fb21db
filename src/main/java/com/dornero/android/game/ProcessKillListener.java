/*
 * Dialog button handler that ends the app by killing its own process when clicked, so no further
 * code in it runs.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

final class ProcessKillListener implements DialogInterface.OnClickListener {

	ProcessKillListener(PrivacyDialog dialog) {
		this.dialog = dialog;
	}

	final PrivacyDialog dialog;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
