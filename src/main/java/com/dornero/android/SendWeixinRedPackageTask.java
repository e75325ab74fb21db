/*
 * Asks the "weixin" plugin to send a red-package message for a share type and a count. The result
 * goes to cb through a WeixinRedPackageCallback. The plugin is looked up on each run, and both
 * numbers are the values given at construction.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class SendWeixinRedPackageTask implements Runnable {



	/**
	 * redBagNum is passed to sendWXRedPackageMessage without a range check.
	 */
	SendWeixinRedPackageTask( int shareType,
			int num, final Skynet.CallBack cb) {
		this.shareType = shareType;
		this.redBagNum = num;
		this.cb = cb;
	}

	final int shareType;
	final int redBagNum;

	final Skynet.CallBack cb;

	@Override
	public final void run() {
		PluginManager localPluginManager = PluginManager.getInstance(null);
		WeixinInterface weixinInterface = (WeixinInterface) localPluginManager
				.getPlugin("weixin");

		PluginCallback callback= new WeixinRedPackageCallback()
		.setPostSnsCallback(this.cb);
		weixinInterface.sendWXRedPackageMessage(shareType, redBagNum,
				callback);
	}
}
