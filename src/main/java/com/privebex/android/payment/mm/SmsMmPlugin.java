/*
 * Starts one MM payment per pay call. It resets the per-payment state, checks the pay code and app
 * id, and registers a receiver for the SMS-sent broadcast. It then orders through whichever MM SDK
 * class is present, calling that SDK's init first while the static flag is false. The fields are
 * shared with the listener and receiver objects that finish the payment.
 */
package com.privebex.android.payment.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.privebex.lib.util.RandomUtils;

import java.util.HashMap;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * China Mobile MM billing ("pay_mm"): the MM SMS SDK (mm.sms.purchasesdk) when present, else the MM
 * purchase SDK (mm.purchasesdk), initialised once with the app id and key of the pay config
 * (mmAppId, mmAppKey; the pay code is mmCode). The result comes to MmPurchaseListener.
 */
public class SmsMmPlugin extends AbstractPaymentPlugin {

	static final String SMS_SENT_ACTION = "mm.sms.purchasesdk.SMS_SENT";

	/**
	 * Static, so it is shared by every plugin instance in the process; this class only reads it.
	 */
	static boolean initialized;

	String paymentId = "";
	String methodId = "";
	String orderId = "";
	int smsStatus = 888;
	boolean orderSucceeded;
	boolean orderFailed;
	private BroadcastReceiver smsReceiver;

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		paymentId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		orderId = (String) params.get("order.id");
		if (TextUtils.isEmpty(orderId)) {
			// Without an order id a random 16-character one is used, so the result still carries
			// an id.
			orderId = RandomUtils.randomString(16);
		}
		// Reset on every call, so flags and status left by an earlier payment do not carry into
		// this one.
		smsStatus = 888;
		orderSucceeded = false;
		orderFailed = false;
		String code = (String) params.get("mmCode");
		String appId = (String) params.get("mmAppId");
		String appKey = (String) params.get("mmAppKey");
		// A missing pay code or app id ends the payment at once with ERROR "not_supported", before
		// any receiver is registered or either SDK is touched.
		if (TextUtils.isEmpty(code) || TextUtils.isEmpty(appId)) {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
			}
			return;
		}
		Activity activity = (Activity) params.get("context");
		registerSmsReceiver();
		MmPurchaseListener listener = new MmPurchaseListener(this, handler, appId);
		if (hasClass("mm.sms.purchasesdk.SMSPurchase")) {
			SMSPurchase purchase = SMSPurchase.getInstance();
			if (!initialized) {
				purchase.setAppInfo(appId, appKey);
				purchase.smsInit(activity, new SmsInitListener(this));
			}
			purchase.smsOrder(activity, code, listener);
		} else {
			Purchase purchase = Purchase.getInstance();
			if (!initialized) {
				purchase.setAppInfo(appId, appKey);
				purchase.init(activity, new PurchaseInitListener(this));
			}
			purchase.order(activity, code, listener);
		}
	}

	private void registerSmsReceiver() {
		// At most one receiver is registered at a time; a receiver left from an earlier payment is
		// removed first.
		unregisterSmsReceiver();
		smsReceiver = new SmsResultReceiver(this);
		getApplicationContext().registerReceiver(smsReceiver, new IntentFilter(SMS_SENT_ACTION));
	}

	/** After each result. */
	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception ignored) {
			}
			smsReceiver = null;
		}
	}

	private boolean hasClass(String name) {
		try {
			// Passing false looks the class up without running its static initialisers; any
			// Throwable, including NoClassDefFoundError, counts as absent.
			Class.forName(name, false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean isEnabled() {
		return hasClass("mm.sms.purchasesdk.SMSPurchase") || hasClass("mm.purchasesdk.Purchase");
	}
}
