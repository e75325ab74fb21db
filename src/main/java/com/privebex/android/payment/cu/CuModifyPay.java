/*
 * Forwards every call, static or instance, straight to MultiModePay.getInstance(), so switches set
 * here change MultiModePay for every user in the process. The wrapper keeps no state of its own;
 * the single instance is created eagerly when the class loads.
 */
package com.privebex.android.payment.cu;

import android.content.Context;

import com.multimode_billing_sms.ui.MultiModePay;

/**
 * The Unicom multi-mode SMS billing as the "use_cu_modify" builds call it: the same pay as
 * MultiModePay, with the switches set for the whole process.
 */
final class CuModifyPay
{
	private static final CuModifyPay instance = new CuModifyPay();

	static CuModifyPay getInstance()
	{
		return instance;
	}

	static void setEnableSend(boolean enable)
	{
		MultiModePay.getInstance().setEnableSend(enable);
	}

	static void setSupportOtherPay(boolean support)
	{
		MultiModePay.getInstance().setSupportOtherPay(support);
	}

	void sms(Context context, String company, String tel, String gameName, String goodsName, String price,
			String payCode, MultiModePay.SMSCallBack callback)
	{
		MultiModePay.getInstance().sms(context, company, tel, gameName, goodsName, price, payCode, callback);
	}
}
