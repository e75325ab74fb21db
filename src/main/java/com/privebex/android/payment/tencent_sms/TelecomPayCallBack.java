/*
 * Receives the SDK result for a purchase started by TelecomPayRunnable and maps the result code to
 * a PluginResult and a statistics event. Code 0 gives OK and code 2 gives ERROR, both carrying
 * paymethod "114" and sent straight to the plugin's resultHandler. Any other code goes through
 * notifyPay, at most once per pay() call.
 */
package com.privebex.android.payment.tencent_sms;

import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;
import com.tencent.unipay.offline.TencentUnipayCallBack;

final class TelecomPayCallBack implements TencentUnipayCallBack
{
	final TelecomPayRunnable payRunnable;
	TelecomPayCallBack(final TelecomPayRunnable runnable){
		payRunnable = runnable;
	}
	@Override
	public final void OnResult(int resultCode, String reslutMsg)
	{
		Logger2.debug("TencentSmsPlugin", "resultCode:" + resultCode + ",reslutMsg:" + reslutMsg);
		if (resultCode == 0)
		{
			Logger2.debug("TencentSmsPlugin", "tencent_sms ct pay callback success");
			JsonObject extraData = new JsonObject();
			extraData.addProperty("paymethod", "114");
			PluginResult pr = new PluginResult(PluginResult.Status.OK, extraData);
			// A null handler drops the result, but the statistics event below is still reported.
			if (payRunnable.plugin.resultHandler != null)
			{
				payRunnable.plugin.resultHandler.onHandlePluginResult(pr);
			}
			PayStatistics.reportEventWithParam(payRunnable.plugin.orderId ,PayStatistics.eventCodeX001402,payRunnable.plugin.methodId);
		}
		else if (resultCode == 2 )
		{
			Logger2.debug("TencentSmsPlugin", "tencent_sms ct pay callback timeout");
			JsonObject extraData = new JsonObject();
			extraData.addProperty("paymethod", "114");
			PluginResult pr = new PluginResult(PluginResult.Status.ERROR, extraData);
			if (payRunnable.plugin.resultHandler != null)
			{
				payRunnable.plugin.resultHandler.onHandlePluginResult(pr);
			}
			PayStatistics.reportEventWithParam(payRunnable.plugin.orderId ,PayStatistics.eventCodeX001404,payRunnable.plugin.methodId);
		}
		else
		{
			Logger2.debug("TencentSmsPlugin", "tencent_sms ct pay callback fail or cancel");
			// 失败只通知一次
			if(payRunnable.plugin.failureNotified==false){
				Logger2.debug("TencentSmsPlugin", "tencent_sms ct pay callback fail or cancel count");
				payRunnable.plugin.notifyPay("tencent_sms ct pay callback fail or cancel", PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(payRunnable.plugin.orderId ,PayStatistics.eventCodeX001403,payRunnable.plugin.methodId);
			}
			
			payRunnable.plugin.failureNotified=true;
		}

	}
}
