/*
 * Receives the callbacks of both MM SDKs through one object per payment. It keeps the plugin,
 * result handler and app id for the task that maps the result; of all the callbacks, only
 * onBillingFinish does anything.
 */
package com.privebex.android.payment.mm;

import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.sms.purchasesdk.OnSMSPurchaseListener;

/**
 * The billing result of one MM payment (either MM SDK); SmsOrderResultTask maps it on the UI thread.
 */
final class MmPurchaseListener implements OnSMSPurchaseListener, OnPurchaseListener {
	final SmsMmPlugin plugin;
	final PluginResultHandler handler;
	final String appId;

	MmPurchaseListener(SmsMmPlugin plugin, PluginResultHandler handler, String appId) {
		this.plugin = plugin;
		this.handler = handler;
		this.appId = appId;
	}

	public final void onBillingFinish(int code, HashMap billingInfo) {
		// The raw code and billing map go unchanged into the task; nothing is interpreted here.
		plugin.post(new SmsOrderResultTask(this, code, billingInfo));
	}

	public final void onInitFinish(int code) {
	}

	public final void onAfterApply() {
	}

	public final void onAfterDownload() {
	}

	public final void onBeforeApply() {
	}

	public final void onBeforeDownload() {
	}

	public final void onQueryFinish(int code, HashMap queryInfo) {
	}

	public final void onUnsubscribeFinish(int code) {
	}
}
