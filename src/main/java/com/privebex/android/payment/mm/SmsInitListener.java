/*
 * Does for the SMS purchase SDK what PurchaseInitListener does: onInitFinish sets
 * SmsMmPlugin.initialized for any code and logs the code with its reason text, and billing results
 * are ignored.
 */
package com.privebex.android.payment.mm;

import java.util.HashMap;

import com.privebex.lib.util.Logger2;
import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

final class SmsInitListener implements OnSMSPurchaseListener {
	final SmsMmPlugin plugin;

	SmsInitListener(SmsMmPlugin smsPlugin) {
		this.plugin = smsPlugin;
	}

	public final void onBillingFinish(int code, HashMap billingInfo) {
	}

	public final void onInitFinish(int code) {
		SmsMmPlugin.initialized = true;
		Logger2.debug("SmsMmPlugin", "Init finish, status code = " + code);
		Logger2.debug("SmsMmPlugin", "初始化结果：" + SMSPurchase.getReason(code));
	}
}
