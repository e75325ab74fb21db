/*
 * Continues a pending payment after the login that QihooPayPlugin.pay started. On success it
 * copies the logged-in user id into the owning plugin and starts the SDK pay step; otherwise it
 * reports an ERROR to the plugin's result handler.
 */
package com.dornero.android.payment.qihoopay;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.util.LogUtil;
import com.privebex.lib.plugin.PluginResult;

final class LoginCallback implements PluginCallback {
	
	final QihooPayPlugin owner;

	LoginCallback(QihooPayPlugin plugin) {
		owner = plugin;
	}
	
	@Override
	public final void onHandlePluginResult(PluginResult2 result) {
		if (result.getResultCode() == PluginResult2.ResultCode.OK) {
			owner.qihooUserId = owner.qihooInterface.getQihooUserId();
			LogUtil.debug("QihooPayPlugin", "qihoo pay qihooUserId=" + owner.qihooUserId);
			// qihooUserId must be set before this call, because createPayInfo returns no PayInfo
			// when the user id is empty.
			owner.doSdkPay();
		} else {
			// fail to login
			if (owner.resultHandler != null) {
				PluginResult pr = new PluginResult(PluginResult.Status.ERROR, "login hanpped error.");
				owner.resultHandler.onHandlePluginResult(pr);
			}
		}
	}
	
}
