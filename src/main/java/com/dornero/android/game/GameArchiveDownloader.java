/*
 * Fetches a saved game archive on whatever thread runs it: it asks the server for the download URL
 * of the archive named by keyName, pulls the URL out of the JSON reply, downloads the bytes
 * through the plugin and hands them to the callback. Every failure path ends in an ERROR result,
 * and nothing is reported when the callback is null.
 */
package com.dornero.android.game;

import android.webkit.URLUtil;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

final class GameArchiveDownloader implements Runnable {

	GameArchiveDownloader(GamePlugin plugin, String keyName, PluginCallback cb) {
		this.plugin = plugin;
		this.keyName = keyName;
		this.callback = cb;
	}

	final GamePlugin plugin;
	final String keyName;
	final PluginCallback callback;

	@Override
	public void run() {

		String downloadUrl = null;

		HashMap<String, String> formData = new HashMap<String, String>();
		formData.put("keyname", keyName);

		Object downloadUrlObj;

		// This overload returns the outcome directly: a ServerError on failure, otherwise the
		// reply that is cast to String below.
		downloadUrlObj = RequestHelper.request("GET", "players/get_game_archive_url",
				formData, 257, null);

		if (downloadUrlObj instanceof ServerError) {
			if (callback != null) {

				callback.onHandlePluginResult(new PluginResult2(
						PluginResult2.ResultCode.ERROR, downloadUrlObj
								.toString()));
			}
		} else {

			try {

				// A parse failure, or a reply that is not a String, counts as no URL and ends in
				// the ERROR result below.
				downloadUrl = plugin.getUrlFromJson((String) downloadUrlObj);
			} catch (Exception e) {

				if (SdkConfig.DEBUG) {
					e.printStackTrace();
				}
				downloadUrl = null;
			}

			if (downloadUrl != null && URLUtil.isValidUrl(downloadUrl)) {
				byte[] fileBytes = plugin.downloadFile(downloadUrl);

				// A null byte array from downloadFile is reported as ERROR with false as its data.
				if (callback != null && fileBytes != null) {

					PluginResult2 result = new PluginResult2(
							PluginResult2.ResultCode.OK, fileBytes);

					callback.onHandlePluginResult(result);
				} else {
					if (callback != null) {

						PluginResult2 result = new PluginResult2(
								PluginResult2.ResultCode.ERROR, false);

						callback.onHandlePluginResult(result);
					}
				}
			} else {
				if (callback != null) {

					PluginResult2 result = new PluginResult2(
							PluginResult2.ResultCode.ERROR, false);

					callback.onHandlePluginResult(result);
				}
			}
		}
	}

}
