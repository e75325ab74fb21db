/*
 * Runs a China Telecom SMS charge through CTEStoreSDKActivity and records each stage for
 * statistics. pay resets per-payment state, registers SmsResultReceiver and launches the SDK
 * screen for a result. The receiver stores the send broadcast's code in smsResultCode.
 * isTransactionSuccess turns the activity result into a boolean, reports an event and unregisters
 * the receiver. payId, methodId and smsResultCode are package-visible so that the receiver can
 * share them.
 */
package com.privebex.android.payment.cte.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.estore.ui.CTEStoreSDKActivity;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;
import com.privebex.lib.plugin.interfaces.AbstractPaymentPlugin;

import java.util.HashMap;
import java.util.UUID;

/**
 * 中国电信 短信支付
 */
public class SmsCtePlugin extends AbstractPaymentPlugin
{
	private BroadcastReceiver	smsReceiver;
	String						payId	= "";
	private boolean				smsSendFailed	= false;
	private boolean				smsSendError	= false;
	String						methodId	= "";
	/**
	 * Reset to 888 by pay, and only SmsResultReceiver overwrites it, so a value still at 888 when
	 * the receiver is unregistered means no send-result broadcast arrived for this payment.
	 */
	int							smsResultCode = 888;

	@Override
	protected void onInitialize(Context applicationContext)
	{
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler)
	{
		payId = (String) params.get("id");
		methodId = (String) params.get("methodid");
		smsSendFailed = smsSendError = false;
		smsResultCode = 888;
		PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000701, methodId);
		
		Activity context = (Activity) params.get("context");
		String cteCode = (String) params.get("cteCode");
		String name = (String) params.get("name");
		String price = String.valueOf(params.get("price"));

		// Without a telecom code there is nothing to charge, so the handler gets ERROR
		// "not_supported" and neither the receiver nor the SDK screen is started.
		if (TextUtils.isEmpty(cteCode))
		{
			if (handler != null)
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
			return;
		}

		// Registered before the SDK screen opens so that a send-result broadcast sent while the
		// screen is showing is not missed.
		registerSmsReceiver();

		/*
		 * initialize and request start a new ctesdk gui
		 */
		//初始化Intent
        Intent intent = new Intent();
        intent.setClass(context, CTEStoreSDKActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("appcode", cteCode);
        bundle.putString("channelId", "2234");
        bundle.putBoolean("ScreenHorizontal", false);
        bundle.putString("chargeName", name);
        bundle.putInt("priceType", 0);
        bundle.putString("price", price);
        // A random UUID with its dashes removed, 32 hex characters, so each launch carries a
        // distinct request id.
        bundle.putString("requestId", UUID.randomUUID().toString().replaceAll("-", ""));
        
        //intent传入参数
        intent.putExtras(bundle);
        //启动计费SDK
        context.startActivityForResult(intent, 0);
	}

	@Override
	public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data)
	{
		boolean ret;
		// No data (the SDK screen was left by back) counts as not sent.
		int flag = data == null ? -1 : data.getIntExtra("resultCode", -1);
		// Copies the broadcast code into the result Intent as sms_code, for example -1
		// (Activity.RESULT_OK) after a successful send broadcast, or 888 if none came.
		if (data != null)
			data.putExtra("sms_code", smsResultCode);
		// Only resultCode 0 counts as success; -1, also used when data is null, sets
		// smsSendFailed, and any other code sets smsSendError.
		if (0 == flag)
		{
			ret = true;
			PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000705, methodId);
		}
		else if (-1 == flag)
		{
			ret = false;
			smsSendFailed = true;
			PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000707, methodId);
		}
		else
		{
			ret = false;
			smsSendError = true;
			PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000706, methodId);
		}

		// 用户的行动已经结束,无论成功失败,都取消监听
		unregisterSmsReceiver();
		return ret;
	}

	private void registerSmsReceiver()
	{
		if (smsReceiver == null)
		{
			smsReceiver = new SmsResultReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SENT_SMS_ACTION");
		getApplicationContext().registerReceiver(smsReceiver, intentFilter);
	}

	private void unregisterSmsReceiver()
	{
		if (smsReceiver != null)
		{
			try
			{
				getApplicationContext().unregisterReceiver(smsReceiver);
			}
			catch (Exception e)
			{
				// ignore
			}
			smsReceiver = null;
		}
		
		// Reports the no-broadcast event only when no broadcast arrived and neither failure flag
		// is set, for example SDK result 0 with smsResultCode still 888.
		if(888 == smsResultCode && !smsSendFailed && !smsSendError)
			PayStatistics.reportEventWithParam(payId, PayStatistics.eventCodeX000704, methodId);
	}

	@Override
	public boolean isEnabled()
	{
		try
		{
			// initialize=false checks that the SDK class is present without running its static
			// initializers, and catching Throwable also covers NoClassDefFoundError.
			Class.forName("com.estore.ui.CTEStoreSDKActivity", false, getClass().getClassLoader());
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
}
