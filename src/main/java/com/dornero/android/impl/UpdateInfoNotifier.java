/*
 * Delivers a fresh update answer to the callback of an UpdateResponseHandler. It is the only one
 * of these notifiers that uses ResultCode.OK, and its payload is the UpdateInfo serialized to
 * JSON.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.json.core.JsonMapper;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateInfoNotifier implements Runnable {
	final UpdateResponseHandler handler;
	final UpdateInfo info;
	
	UpdateInfoNotifier(UpdateResponseHandler handler, UpdateInfo info) {
		this.handler = handler;
		this.info = info;
	}

	@Override
	public final void run() {
		PluginResult2 result = new PluginResult2(PluginResult2.ResultCode.OK, new JsonMapper().toJson(info).toString());
		handler.callback.onHandlePluginResult(result);
	}
}
