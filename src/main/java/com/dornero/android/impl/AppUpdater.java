package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dornero.android.impl.bean.UpdateInfo;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.ApkFileProvider;
import com.s1.lib.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The built-in update: the update dialog (a forced one offers only update or exit), the APK
 * download behind a progress dialog, and the install prompt. Each outcome is answered to the
 * callback given through onPluginResult, when there is one.
 */
public class AppUpdater implements UpdateChecker.UpdateCallback {

	private static final String TAG = "AppUpdater";

	final SkynetPlugin plugin;
	PluginCallback callback;
	private AlertDialog dialog;

	public AppUpdater(SkynetPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onPluginResult(PluginCallback callback) {
		this.callback = callback;
	}

	/**
	 * Up to date answers ret 0. A forced update, or one the day's tip rules allow, shows the
	 * dialog; any other answers ret -101.
	 */
	@Override
	public void onUpdateInfo(UpdateInfo info) {
		UpdateChecker checker = new UpdateChecker(plugin);
		if (info.is_latest) {
			if (callback != null) {
				plugin.post(new PluginErrorCodeZero(checker, callback));
			}
		} else if (info.is_force || checker.shouldShowUpdateTip(info)) {
			showUpdate(info);
		} else if (callback != null) {
			plugin.post(new PluginErrorCodeMinus101(checker, callback));
		}
	}

	/** Shows the server's error and answers ret -200. */
	@Override
	public void onError(ServerError error) {
		new ServerErrorThread(this, error).start();
		if (callback != null) {
			plugin.post(new AppUpdateErrorMinus200(this));
		}
	}

	/**
	 * A forced update downloads without a cancel button and installs at once; refusing it ends
	 * the game. An optional one may be put off (ret -100) or cancelled while it downloads.
	 */
	public void showUpdate(final UpdateInfo info) {
		final Activity activity = ChannelManager.getInstance().getActivity();
		if (activity == null) {
			LogUtil.debug(TAG, "showUpdate activity == null");
			if (callback != null) {
				plugin.post(new AppUpdateErrorMinus100(this));
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(plugin.getString("update_title") + " " + info.version);
				builder.setMessage(info.description);
				builder.setCancelable(false);
				if (info.is_force) {
					builder.setPositiveButton(plugin.getString("update_now"), new UpdateConfirmListener(AppUpdater.this, info));
					builder.setNegativeButton(plugin.getString("EXIT"), new UpdateCancelListener(AppUpdater.this));
				} else {
					builder.setPositiveButton(plugin.getString("update_now"), new UpdateConfirmListenerV2(AppUpdater.this, info));
					builder.setNegativeButton(plugin.getString("update_later"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (callback != null) {
								plugin.post(new AppUpdateErrorMinus100(AppUpdater.this));
							}
						}
					});
				}
				dialog = builder.show();
			}
		});
	}

	/** Asks to install the downloaded APK; refusing a forced update ends the game. */
	void installApk(UpdateInfo info, String path) {
		Activity activity = ChannelManager.getInstance().getActivity();
		if (activity == null) {
			NetworkUtils.installApk(plugin.getApplicationContext(), new File(path));
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(plugin.getString("install_msg"));
		builder.setCancelable(false);
		builder.setPositiveButton(plugin.getString("install"), new InstallApkListener(this, path));
		builder.setNegativeButton(plugin.getString("cancel"), new ForceUpdateExitListener(this, info));
		builder.show();
	}

	void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Downloads url to getTargetFile() behind a progress dialog, which has a cancel button unless
	 * the download is forced. On success the callback gets OK with the file's path and
	 * onDownloaded runs; a failed or cancelled download runs onDownloadFailed. Both on the UI
	 * thread.
	 */
	abstract class DownloadTask {
		private final Activity activity;
		private final String url;
		private final boolean force;
		private final File targetFile;
		private volatile boolean cancelled;
		private ProgressDialog progress;

		DownloadTask(Activity activity, String url, boolean force) {
			this.activity = activity;
			this.url = url;
			this.force = force;
			this.targetFile = new File(ApkFileProvider.getDir(activity), "update.apk");
		}

		File getTargetFile() {
			return targetFile;
		}

		void start() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress = new ProgressDialog(activity);
					progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progress.setMessage(plugin.getString("downloading"));
					progress.setCancelable(false);
					if (!force) {
						progress.setButton(DialogInterface.BUTTON_NEGATIVE, plugin.getString("cancel"),
								new DialogDismissListener(DownloadTask.this));
					}
					progress.show();
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}, "apk_download").start();
		}

		void cancel() {
			cancelled = true;
		}

		public void onDownloaded(String targetFile) {
			LogUtil.debug(TAG, "downloaded " + targetFile);
		}

		protected void onDownloadFailed() {
		}

		private void download() {
			boolean ok = false;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int total = conn.getContentLength();
					long done = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(targetFile);
					byte[] buf = new byte[8192];
					int n;
					while (!cancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							setProgress((int) (done * 100 / total));
						}
					}
					out.close();
					in.close();
					ok = !cancelled;
				}
				conn.disconnect();
			} catch (IOException e) {
				LogUtil.debug(TAG, "download failed: " + e);
			}
			final boolean downloaded = ok;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.dismiss();
					if (downloaded) {
						plugin.postResult(callback, new PluginResult2(PluginResult2.ResultCode.OK, targetFile.getPath()));
						onDownloaded(targetFile.getPath());
					} else {
						targetFile.delete();
						onDownloadFailed();
					}
				}
			});
		}

		private void setProgress(final int percent) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.setProgress(percent);
				}
			});
		}
	}
}
