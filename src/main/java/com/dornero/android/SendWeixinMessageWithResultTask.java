/*
 * Sends a Skynet.WeixinMessage through the "weixin" plugin and reports the outcome to cb.
 * isUserDefaultModule chooses between two paths. One is the plugin's default message, chosen by
 * share type alone. The other is a custom map of the message's fields. Each path wraps cb in its
 * own callback type, WeixinDefaultMessageCallback or WeixinCustomMessageCallback, so a change to
 * result handling may be needed in both.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;
import java.util.Map;

final class SendWeixinMessageWithResultTask implements Runnable {
	SendWeixinMessageWithResultTask(Skynet.WeixinMessage weixinMessage, Skynet.CallBack cb) {
		this.msg = weixinMessage;
		this.cb = cb;
	}

	final Skynet.WeixinMessage msg;

	final Skynet.CallBack cb;

	@Override
	public final void run() {
		PluginManager localPluginManager = PluginManager.getInstance(null);
		WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
				.getPlugin("weixin");
		// The default module sends only the share type; otherwise the full message fields are sent
		// as a map.
		if (this.msg.isUserDefaultModule) {
			PluginCallback callback = new WeixinDefaultMessageCallback()
					.setPostSnsCallback(this.cb);
			// On this path the title, description, text and image of msg are not sent at all.
			weixinInterface.sendWeixinMessage(msg.msgShareType, callback);
		} else {
			// Uses the same keys as SendWeixinMessageTask, but here a callback reports the result.
			Map<String, Object> localMap = new HashMap<String, Object>();
			localMap.put("title", this.msg.msgTitle);
			localMap.put("desc", this.msg.msgDescription);
			localMap.put("share_type", this.msg.msgShareType);
			localMap.put("msg_type", this.msg.msgType);
			localMap.put("text", this.msg.fieldText);
			// The image is passed as the msg.image value, with no conversion here.
			localMap.put("imageBYTE", this.msg.image);

			PluginCallback callback = new WeixinCustomMessageCallback()
					.setPostSnsCallback(this.cb);
			weixinInterface.sendWeixinMessage(localMap, callback);
		}

	}
}
