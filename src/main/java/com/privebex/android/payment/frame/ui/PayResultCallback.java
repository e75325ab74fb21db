/*
 * Handles the result of one payment. It first stamps the pending order id into the result's JSON
 * message. For a successful charge it then records the method and price and updates the shown
 * balance. Finally it decides whether the result is passed on through notifyTransaction. All state
 * it reads and writes belongs to the object reached through activity.activity.
 */
package com.privebex.android.payment.frame.ui;

import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.util.ContextHelper;
import com.privebex.lib.util.Logger2;

class PayResultCallback implements PluginResultHandler {
	final PayRunnable activity;

	PayResultCallback(PayRunnable activity) {
		this.activity = activity;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {

		try{
			Object orderIdValue = activity.activity.params.get("order.id");
			// Any non-null value is turned into text, so a numeric id 42 becomes "42"; a missing
			// one leaves the message without order_id.
			String orderId = orderIdValue == null ? null : String.valueOf(orderIdValue);
			// The pending order id is attached to the result the same way as in onActivityResult.
			// A result message that is not a JsonObject is skipped, and handling continues.
			JsonObject msg = (JsonObject)result.getRawMessage();
			if (msg == null) {
				msg = new JsonObject();
			}

			// An order_id that the plugin already put in the message is kept; only a missing one
			// is filled in.
			if (!msg.has("order_id") && orderId != null) {
				msg.addProperty("order_id", orderId);
			}

			result.setRawMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Type 3 or showType 2 marks a charge of the balance; only an OK charge is recorded here.
		if (((activity.activity.item.product.type == 3) || activity.activity.showType == 2) && result.getStatus() == PluginResult.Status.OK) {
			activity.activity.chargeCompleted = true;
			ContextHelper.putInt("last_method_id", activity.activity.methodId);
			ContextHelper.putFloat("last_payment_price", activity.activity.item.product.price);
			try {
				JsonObject obj = (JsonObject)result.getRawMessage();
				// When the server returns a balance it updates the open picker directly. Otherwise
				// the balance is fetched again behind a wait dialog. Failures are ignored, since
				// the charge itself already succeeded.
				if (obj.has("balance")) {
					ChargeWrapper.chargeWrapper.balance = obj.get("balance").getAsString();
					if (activity.activity.paymentDialog != null) {
						// The balance string is shown with two decimals, so "12.5" appears as
						// "12.50"; a non-numeric balance throws and is swallowed below.
						PayDialogBuilder.showAmount(String.format("%.2f", Float.parseFloat(ChargeWrapper.chargeWrapper.balance)));
					}
				} else {
					activity.activity.showWaitDialog(activity.activity.paymentPlugin.getString("wait_for_server_response"));
					ChargeWrapper.refreshBalance(new BalanceCallback(this));
				}
			} catch (Exception e) {
			}

		}

		Logger2.debug("PriveBexActivity", "chargeonce:" + activity.activity.paymentPlugin.getChargeOnce() + ",type:" + activity.activity.item.product.type + ",result:" + result.getStatus());
		// A purchase (not type 3 and not showType 2) always reports. A charge reports only in
		// charge-once mode and only for OK or CREATED_ORDER, so a failed charge keeps the picker
		// open.
		if ((activity.activity.paymentPlugin.getChargeOnce() || (activity.activity.item.product.type != 3 && activity.activity.showType != 2))
				&& ((activity.activity.item.product.type != 3 && activity.activity.showType != 2)
				|| result.getStatus() == PluginResult.Status.OK || result.getStatus() == PluginResult.Status.CREATED_ORDER)) {
			activity.activity.notifyTransaction(result);
		}
	}
}
