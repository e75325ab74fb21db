/*
 * Sends a template message through the "weixin" plugin. The share type, template type and extras
 * go as given, and the result returns through a WeixinTemplateMessageCallback built around this
 * task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.Map;

final class SendWeixinTemplateMessageTask implements Runnable {
	/**
	 * templetType and the extras map go unchanged to the weixin plugin's template send.
	 */
	SendWeixinTemplateMessageTask(int i, String templetType, Map<String, Object> extrasInfo, Skynet.CallBack cb) {
		this.shareType = i;
		this.templetType=templetType;
		this.extra = extrasInfo;
		this.cb = cb;
	}

	final Skynet.CallBack cb;

	final int shareType;
	final String templetType;
	final Map<String, Object> extra;

	@Override
	public final void run() {
		PluginManager localPluginManager = PluginManager.getInstance(null);
		WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
				.getPlugin("weixin");

		// The callback is handed the whole task rather than cb alone.
		PluginCallback callback = new WeixinTemplateMessageCallback(this);

		// extra is the caller's map object, stored as given by the constructor.
		weixinInterface.sendWeixinMessage(shareType, templetType, extra, callback);
	}
}
