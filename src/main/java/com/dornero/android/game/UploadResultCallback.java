/*
 * Reports how a GameArchiveUploader's upload ended to that uploader's callback: success gives OK
 * with an empty string as data, failure gives ERROR with the ServerError's text, and a null
 * callback silences both.
 */
package com.dornero.android.game;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class UploadResultCallback implements RequestCallback {

	UploadResultCallback(GameArchiveUploader uploader) {
		this.uploader = uploader;
	}

	final GameArchiveUploader uploader;

	@Override
	public void onSuccess(Object obj) {

		if (uploader.callback != null) {

			PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.OK,
					"");

			uploader.callback.onHandlePluginResult(result);
		}
	}

	@Override
	public void onFailure(ServerError msg) {

		if (uploader.callback != null) {

			PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.ERROR,
					msg.toString());

			uploader.callback.onHandlePluginResult(result);
		}
	}
}
