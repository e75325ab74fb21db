/*
 * Asks the "weixin" plugin for its default-module message. Only the int share type comes from the
 * caller; the rest of the content is the plugin's own. The plugin is fetched afresh on each run.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class SendWeixinDefaultMessageTask implements Runnable {
    SendWeixinDefaultMessageTask(int i) {
		this.shareType=i;
	}
    final int shareType;
    @Override
    public final void run() {
			PluginManager localPluginManager = PluginManager.getInstance(null);
			WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
					.getPlugin("weixin");

			// Sends the default-module message for shareType and ignores the result.
			weixinInterface.sendWeixinMessage(shareType, null);
    }
}
