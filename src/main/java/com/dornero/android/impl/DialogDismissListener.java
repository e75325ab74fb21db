/*
 * Dialog button listener that cancels the given download task when clicked, whichever button it is
 * attached to.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final AppUpdater.DownloadTask callback;

	DialogDismissListener(AppUpdater.DownloadTask downloadtask) {

		callback = downloadtask;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		callback.cancel();
	}
}
