/*
 * Copies a Skynet.WeixinMessage's fields into a map and hands it to the "weixin" plugin as a
 * custom message. SendWeixinMessageWithResultTask builds the same map but passes a callback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.HashMap;
import java.util.Map;

final class SendWeixinMessageTask implements Runnable {
	SendWeixinMessageTask(Skynet.WeixinMessage weixinMessage) {
		this.msg=weixinMessage;
	}
    final Skynet.WeixinMessage msg;
    @Override
    public final void run() {
			PluginManager localPluginManager = PluginManager.getInstance(null);
			WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
					.getPlugin("weixin");


			// The map keys are what the weixin plugin reads, so renaming a key changes what it
			// sees.
			Map<String, Object> localMap = new HashMap<String, Object>();
			localMap.put("title", this.msg.msgTitle);
			localMap.put("desc", this.msg.msgDescription);
			// Here share_type travels inside the map, while the default-module path passes it as
			// the int argument.
			localMap.put("share_type", this.msg.msgShareType);
			localMap.put("msg_type", this.msg.msgType);
			localMap.put("text", this.msg.fieldText);
			// The image bytes are put in under "imageBYTE".
			localMap.put("imageBYTE", this.msg.image);
			// No callback is passed, so the caller never learns the outcome.
			weixinInterface.sendWeixinMessage(localMap, null);
    }
}
