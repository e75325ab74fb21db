/*
 * Parses an OK plugin message as a JSON list of SkynetNotice and passes the list to cb. On any
 * other code it passes the message to onFailed.
 */
package com.dornero.android;

import com.s1.json.core.JsonMapper;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.lang.reflect.Type;
import java.util.List;

final class NoticeListCallback implements PluginCallback {
	NoticeListCallback(Skynet.OnNoticeCallBack onNoticeCallBack) {
		this.cb = onNoticeCallBack;
	}

	/**
	 * May be null; both branches check it before calling.
	 */
	private final Skynet.OnNoticeCallBack cb;

	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (PluginResult2.ResultCode.OK == result.getResultCode()) {
			JsonMapper jsonMapper = new JsonMapper();
			// The captured generic type lets the mapper build a typed list instead of raw objects.
			Type type = new NoticeListTypeReference().getType();
			List<SkynetNotice> notices = (List<SkynetNotice>) jsonMapper
					.fromJson(result.getMessage(), type);
			if (cb != null) {
				// The list is passed as the mapper returned it, with no further checks.
				cb.onSucceeded(notices);
			}
		} else {
			if (this.cb != null) {
				this.cb.onFailed(result.getMessage());
			}
		}
	}
}
