/*
 * Uploads a game archive's bytes as plain text under a key name to the archive upload endpoint;
 * UploadResultCallback reads this object's callback field to report OK or ERROR when the upload
 * ends.
 */
package com.dornero.android.game;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

final class GameArchiveUploader implements Runnable {

	GameArchiveUploader(GamePlugin plugin, String keyName, byte[] data,
			PluginCallback callback) {
		this.plugin = plugin;
		this.keyName = keyName;
		this.archiveBytes = data;
		this.callback = callback;
	}

	final GamePlugin plugin;
	final String keyName;
	final byte[] archiveBytes;
	final PluginCallback callback;

	@Override
	public void run() {
		HashMap<String, String> formData = new HashMap<String, String>();
		formData.put("keyname", keyName);

		RequestHelper.upload("text/plain", archiveBytes, "players/upload_game_archive",
				257, formData, new UploadResultCallback(
						this));
	}
}
