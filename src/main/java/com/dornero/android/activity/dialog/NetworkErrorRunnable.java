/*
 * Run on the main looper by LeaderboardDialog when there is no network: it shows a long toast
 * about the lost connection, then dismisses that dialog.
 */
package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.widget.Toast;

final class NetworkErrorRunnable implements Runnable {
	final LeaderboardDialog dialog;
	final Activity activity;

	NetworkErrorRunnable(LeaderboardDialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Toast.makeText(this.activity, "网络链接断开，请重连...", Toast.LENGTH_LONG).show();
		this.dialog.dismiss();
	}
}
