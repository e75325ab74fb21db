package com.dornero.android.activity.dialog;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a disconnect toast, then closes the leaderboard dialog.
 */
final class NetworkErrorRunnable implements Runnable {
	final LeaderboardDialog dialog;
	final Activity activity;

	NetworkErrorRunnable(LeaderboardDialog paramLeaderboardDialog,
			Activity paramActivity) {
		this.dialog = paramLeaderboardDialog;
		this.activity = paramActivity;
	}

	@Override
	public final void run() {
		// The literal 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.activity, "网络链接断开，请重连...", 1).show();
		this.dialog.dismiss();
	}
}
