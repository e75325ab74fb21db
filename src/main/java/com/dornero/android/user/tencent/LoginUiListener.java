/*
 * Turns the result of the QQ login screen into a plugin result for the caller. On completion it
 * parses the returned JSON into a TencentSession, stores it in the plugin's shared static session,
 * and stamps it with the app id and the time it was received. It then caches the session in
 * preferences and clears the tencentNeedLogin flag. Errors, cancellation and unparsable replies
 * become ERROR or CANCEL results instead. getSnsToken later reads the cached copy and its gotTime
 * to decide whether a new login is needed.
 */
package com.dornero.android.user.tencent;

import android.util.Log;

import com.s1.json.core.JsonMapper;
import com.s1.lib.utils.PreferenceUtils;
import com.s1.lib.util.LogUtil;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.dornero.android.user.tencent.bean.TencentSession;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

final class LoginUiListener implements IUiListener {
	final TencentUserPlugin plugin;
	final PluginCallback handler;
	/**
	 * Opaque value from the login caller, handed back unchanged as extra_info in the OK result
	 * map.
	 */
	final String extraInfo;

	LoginUiListener(TencentUserPlugin plugin, PluginCallback handler, String extraInfo) {
		this.plugin = plugin;
		this.handler = handler;
		this.extraInfo = extraInfo;
	}

	public final void onError(UiError uierror) {
		Log.e("QQSharePlugin", "errorDetail:" + uierror.errorDetail + "  errorMessage:" + uierror.errorMessage);
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(ResultCode.ERROR));
		}
	}

	public final void onCancel() {
		LogUtil.info("QQSharePlugin", "onCancel");
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(ResultCode.CANCEL));
		}
	}

	public final void onComplete(Object jsonObj) {
		LogUtil.info("QQSharePlugin", "onComplete:" + jsonObj);

		JsonMapper jsonMapper;
		try {
			jsonMapper = new JsonMapper();
			// The reply object goes through String.valueOf, so any object is accepted. A parse
			// failure lands in the catch, which resets the shared session to null so the ERROR
			// branch below runs.
			TencentUserPlugin.session = jsonMapper.fromJson(String.valueOf(jsonObj), TencentSession.class);
			TencentUserPlugin.session.app_id = plugin.appId;
			// gotTime is in milliseconds and is the start point from which getSnsToken measures
			// the expires_in seconds.
			TencentUserPlugin.session.gotTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			TencentUserPlugin.session = null;
		}

		if (TencentUserPlugin.session != null) {
			PreferenceUtils.putString("KEY_TENCENT_CACHE", TencentUserPlugin.session.toString());
			LogUtil.info("QQSharePlugin", "TencentSession:" + TencentUserPlugin.session.toString());

			Map<String, Object> resultMap = new HashMap<String, Object>();
			resultMap.put("access_token", TencentUserPlugin.session.access_token);
			resultMap.put("TencentSession", TencentUserPlugin.session.toString());
			resultMap.put("extra_info", extraInfo);
			// Clearing the flag lets later getSnsToken calls use the cached session instead of
			// forcing a QQ login.
			ChannelManager.getInstance().setValue("tencentNeedLogin", "false");
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultCode.OK, resultMap));
			}
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultCode.ERROR));
			}
		}
	}
}
