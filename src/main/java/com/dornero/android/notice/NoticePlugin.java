/*
 * Registers as a Plugin with nothing to set up, and answers NoticeInterface through one
 * asynchronous request. getNoticeContent sends the channel's consumer key and channel id, takes
 * the "result" array out of the reply and passes it on as a JSON string. showNoticeDialog reuses
 * that path with a NoticeDialogCallback, which parses the string again and shows it.
 */
package com.dornero.android.notice;

import android.app.Activity;
import android.content.Context;

import com.dornero.android.Skynet;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.NoticeInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The "notice" plugin: the game's notices from the platform (notice/list), as a JSON list of
 * {@link com.dornero.android.SkynetNotice} or shown in a dialog.
 */
public class NoticePlugin extends Plugin implements NoticeInterface {

	@Override
	protected void onInitialize(Context applicationContext) {
	}

	/** The callback hears the notices as a JSON array, on the main thread. */
	@Override
	public void getNoticeContent(final Skynet.SkynetCallBack callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
		params.put("channel_id", ChannelManager.getInstance().getChannelId());
		// An asynchronous request; the reply or the ServerError comes back through the
		// RequestCallback below.
		RequestHelper.request("GET", "notice/list", params, 4353, null, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				String notices;
				try {
					// The reply must be an object whose "result" member is an array; only that
					// array is passed on, serialised back to a string.
					notices = new JSONObject(String.valueOf(result)).getJSONArray("result").toString();
				} catch (JSONException e) {
					// A reply without that shape is reported as a failure carrying the exception
					// text.
					callback.onFailed(String.valueOf(e));
					return;
				}
				callback.onSucceeded(notices);
			}

			@Override
			public void onFailure(ServerError error) {
				callback.onFailed(String.valueOf(error));
			}
		});
	}

	/** Shows the notices over the activity; the callback hears onSucceeded when they are closed. */
	@Override
	public void showNoticeDialog(Activity activity, Skynet.CallBack callback) {
		getNoticeContent(new NoticeDialogCallback(activity, callback));
	}
}
