/*
 * Runnable that calls the weixin plugin's sendWeixinMessage and passes it a
 * FetchWeixinTemplateCallback bound to this task. That callback later reads weixinListener through
 * the task.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class FetchWeixinTemplateTask implements Runnable {
    FetchWeixinTemplateTask(Skynet.WeiXinListener weiXinListener) {
		this.weixinListener=weiXinListener;
		
	}
    /**
     * May be null; in that case the callback posts nothing to the main handler.
     */
    final Skynet.WeiXinListener weixinListener;
    @Override
    public final void run() {
			// Uses the callback-only overload of sendWeixinMessage; the listener learns only that
			// it finished.
			PluginCallback pluginCallback = new FetchWeixinTemplateCallback(this);

			PluginManager localPluginManager = PluginManager.getInstance(null);
			WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
					.getPlugin("weixin");
			weixinInterface.sendWeixinMessage(pluginCallback);
		
    }
}
