/*
 * Keeps the app in the foreground while it runs: each start builds an ongoing notification titled
 * with the app name plus a fixed suffix and passes it to startForeground, and the service cannot
 * be bound. On API 26 and above a low-importance channel keyed by TAG is created first. Tapping
 * the notification reopens the app's launcher activity. Any failure while building is caught and
 * logged only when debugging is enabled, and START_NOT_STICKY is returned either way. onDestroy
 * clears the app's notifications and leaves the foreground state.
 */
package com.privebex.android.payment.frame.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.privebex.lib.config.PayConfig;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;

public class F1Service extends Service {

	private static final String TAG = "F1Service";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String title = AssetChecker.getAppName(this) + "游戏运行中";
		int iconId = AssetChecker.getAppIconId(this);
		// A zero id names no drawable, and a notification needs a valid small icon.
		if (iconId == 0) {
			iconId = android.R.drawable.stat_notify_more;
		}
		try {
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(new NotificationChannel(TAG, title, NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(this, TAG);
			} else {
				builder = new Notification.Builder(this);
			}
			// Ongoing keeps the notification from being swiped away while the service runs in the
			// foreground.
			builder.setSmallIcon(iconId).setTicker(title).setWhen(System.currentTimeMillis()).setOngoing(true);
			// This returns null when the app has no launcher activity; the next call then throws,
			// and the catch skips startForeground.
			Intent notificationIntent = getPackageManager()
					.getLaunchIntentForPackage(this.getPackageName());
			notificationIntent.setPackage(null);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK);

			Notification notification = builder.setContentTitle(title).setContentText("点击返回")
					.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE))
					.build();
			// The id is fixed at 1, so repeated starts update a single notification rather than
			// adding new ones.
			startForeground(1, notification);
		} catch (Exception e) {
			if (PayConfig.debugEnabled && "onStartCommand" != null) {
				Log.e(TAG, "onStartCommand", e);
				StringBuilder builder = new StringBuilder();
				builder.append(TAG).append("  onStartCommand  ").append(e);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.debug(TAG, "onDestroy");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		stopForeground(true);
	}
}
