/*
 * Stores the SMS-sent broadcast's result code in the plugin, where the pay tasks copy it into
 * their results. It reports x0103 when the code is -1 (Activity.RESULT_OK) and x0102 otherwise.
 */
package com.privebex.android.payment.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.http.PayStatistics;

final class SmsResultReceiver extends BroadcastReceiver {
	final CmccPlugin plugin;

	SmsResultReceiver(CmccPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Overwriting the 888 sentinel also stops unregisterSmsReceiver from reporting x0104.
		plugin.smsResultCode = getResultCode();
		if (-1 == plugin.smsResultCode) {
			PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX000103,
					plugin.methodId);
		} else {
			PayStatistics.reportEventWithParam(plugin.orderId, PayStatistics.eventCodeX000102,
					plugin.methodId);
		}
	}
}
