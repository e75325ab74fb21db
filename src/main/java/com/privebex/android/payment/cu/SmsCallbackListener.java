/*
 * Receives the result of a MultiModePay or CuModifyPay SMS charge for UnicomPlugin. It maps the
 * flag to a PluginResult, shows a toast, reports statistics and then unregisters the plugin's SMS
 * receiver. It writes the plugin's purchaseCanceled and purchaseFailed fields, which
 * unregisterSmsReceiver reads.
 */
package com.privebex.android.payment.cu;

import com.multimode_billing_sms.ui.MultiModePay;
import com.google.gson.JsonObject;
import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

final class SmsCallbackListener implements MultiModePay.SMSCallBack
{
	final UnicomPlugin	plugin;
	final PluginResultHandler	handler;

	SmsCallbackListener(UnicomPlugin plugin, PluginResultHandler handler)
	{
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void ButtonCLick(int flag)
	{
	}

	@Override
	public final void SmsResult(int flag, String desc)
	{
		// Dismisses MultiModePay's dialog whichever of the two billing classes started this
		// charge.
		MultiModePay.getInstance().DismissProgressDialog();
		PluginResult.Status resultCode;
		// Flags 1 and 3 give OK, 4 gives CANCEL and all other flags give ERROR.
		if (1 == flag || 3 == flag)
		{
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000305, plugin.methodId);
			plugin.makeToast(plugin.stringLoader.getString("tips_purchase_ok"));
			resultCode = PluginResult.Status.OK;
		}
		else if (4 == flag)
		{
			plugin.purchaseCanceled = true;
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000307, plugin.methodId);
			plugin.makeToast(plugin.stringLoader.getString("tips_purchase_canceled"));
			resultCode = PluginResult.Status.CANCEL;
		}
		else
		{
			plugin.purchaseFailed = true;
			PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX000306, plugin.methodId);
			plugin.makeToast(plugin.stringLoader.getString("tips_purchase_failed"));
			resultCode = PluginResult.Status.ERROR;
		}

		PluginResult result = null;
		if (resultCode == PluginResult.Status.OK)
		{
			JsonObject obj = new JsonObject();
			// sms_statue is whatever SmsStatusReceiver stored, or 888 if no broadcast arrived;
			// this class never sets smsResultCode itself.
			obj.addProperty("sms_statue", plugin.smsResultCode);
			result = new PluginResult(resultCode, obj);
		}
		else
		{
			result = new PluginResult(resultCode);
		}

		if (handler != null)
			this.handler.onHandlePluginResult(result);

		// 用户的行动已经结束,无论成功失败,都取消监听
		plugin.unregisterSmsReceiver();
	}
}
