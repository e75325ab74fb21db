package com.dornero.android.notice;

import com.dornero.android.Skynet;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the notice list reply's result (a JSON array) to the callback, or the error as JSON.
 */
final class NoticeCallback implements RequestCallback {
	final Skynet.SkynetCallBack callback;

	NoticeCallback(Skynet.SkynetCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		String notices;
		try {
			notices = new JSONObject(String.valueOf(result)).getJSONArray("result").toString();
		} catch (JSONException e) {
			callback.onFailed(String.valueOf(e));
			return;
		}
		callback.onSucceeded(notices);
	}

	@Override
	public void onFailure(ServerError error) {
		callback.onFailed(String.valueOf(error));
	}
}
