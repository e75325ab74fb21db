/*
 * Receives the SMS send-status broadcast for UnicomPlugin, stores its result code on the plugin,
 * logs it and reports a success or failure event.
 */
package com.privebex.android.payment.cu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.util.Logger2;

/**
 * 短信发送结果的广播接收器
 */
final class SmsStatusReceiver extends BroadcastReceiver
{
	final UnicomPlugin plugin;

	SmsStatusReceiver(UnicomPlugin plugin)
	{
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Overwriting the 888 set by pay keeps unregisterSmsReceiver from reporting its
		// no-broadcast event; any code except Activity.RESULT_OK is reported as a failure.
		plugin.smsResultCode = getResultCode();
		Logger2.info("UnicomPlugin", "get the broadcast, code=" + plugin.smsResultCode);
		
		if (Activity.RESULT_OK == plugin.smsResultCode)
		{
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000302, plugin.methodId);
		}
		else
		{
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000303, plugin.methodId);
		}
	}
}
