/*
 * Receives the SMS send-result broadcast for SmsCtePlugin, stores its result code on the plugin
 * and reports a success or failure event.
 */
package com.privebex.android.payment.cte.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.http.PayStatistics;

/**
 * 短信发送结果的广播接收器
 */
final class SmsResultReceiver extends BroadcastReceiver
{
	final SmsCtePlugin plugin;

	SmsResultReceiver(SmsCtePlugin plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Any code other than Activity.RESULT_OK counts as a failure here, and the stored value
		// replaces the 888 that pay set, which the plugin checks at unregister.
		plugin.smsResultCode = getResultCode();
		if (Activity.RESULT_OK == plugin.smsResultCode)
		{
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000702, plugin.methodId);
		}
		else
		{
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000703, plugin.methodId);
		}
	}
}
