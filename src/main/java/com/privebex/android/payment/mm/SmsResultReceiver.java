/*
 * Broadcast receiver for an SMS send. It stores the send's result code on the plugin as smsStatus,
 * where SmsOrderResultTask later reads it, and reports a send-ok or send-failed statistics event.
 */
package com.privebex.android.payment.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.http.PayStatistics;

final class SmsResultReceiver extends BroadcastReceiver {
	final SmsMmPlugin plugin;

	SmsResultReceiver(SmsMmPlugin smsPlugin) {
		this.plugin = smsPlugin;
	}

	public final void onReceive(Context context, Intent intent) {
		// The code is saved before the check, so a failure code is kept as well.
		this.plugin.smsStatus = this.getResultCode();
		// RESULT_OK: the SMS was sent
		if (Activity.RESULT_OK == this.plugin.smsStatus) {
			PayStatistics.reportEventWithParam(this.plugin.paymentId, PayStatistics.SMS_SEND_OK, this.plugin.methodId);
		} else {
			PayStatistics.reportEventWithParam(this.plugin.paymentId, PayStatistics.SMS_SEND_FAILED, this.plugin.methodId);
		}
	}
}
