/*
 * Receives the purchase SDK's OnPurchaseListener callbacks for an SmsMmPlugin. Only onInitFinish
 * acts: it sets the plugin's static initialized flag and logs the status code with the SDK's
 * reason text. Every other callback is empty.
 */
package com.privebex.android.payment.mm;

import java.util.HashMap;

import com.privebex.lib.util.Logger2;
import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

final class PurchaseInitListener implements OnPurchaseListener {
	final SmsMmPlugin plugin;

	PurchaseInitListener(SmsMmPlugin smsPlugin) {
		this.plugin = smsPlugin;
	}

	public final void onAfterApply() {
	}

	public final void onAfterDownload() {
	}

	public final void onBeforeApply() {
	}

	public final void onBeforeDownload() {
	}

	public final void onBillingFinish(int code, HashMap billingInfo) {
	}

	public final void onInitFinish(int code) {
		// This is set before logging and whatever the code is, so a finished init marks the plugin
		// initialized even when it failed.
		SmsMmPlugin.initialized = true;
		Logger2.debug("SmsMmPlugin", "Init finish, status code = " + code);
		Logger2.debug("SmsMmPlugin", "初始化结果：" + Purchase.getReason(code));
	}

	public final void onQueryFinish(int code, HashMap queryInfo) {
	}

	public final void onUnsubscribeFinish(int code) {
	}
}
