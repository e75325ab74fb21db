/*
 * Handles the charge-method reply when a given payment method may be repeated. It picks the first
 * returned method whose parsed flag matches both the supported_p_list mask and method.flag, sets
 * the activity's price, and opens either the last-payment dialog or the full payment list. A
 * server notice is shown once per distinct text, and a failed request ends the transaction with a
 * network error.
 */
package com.privebex.android.payment.frame.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.bean.PaymentMethod;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.ContextHelper;
import com.privebex.lib.util.FileUtil;

import java.util.ArrayList;

final class LastPaymentCallback implements ChargeWrapper.ChargeCallback {

	final PriveBexActivity activity;
	final PaymentMethod method;
	/**
	 * A price of -1 makes onSuccess use the stored last_payment_price instead.
	 */
	final float price;
	
	LastPaymentCallback(PriveBexActivity activity, PaymentMethod method, float price) {
		this.activity = activity;
		this.method = method;
		this.price = price;
	}

	@Override
	public final void onSuccess(ChargeWrapper result) {
		activity.dismissLoadingDialog();
		ArrayList<com.privebex.android.payment.frame.bean.ChargeMethod> mm = result.result;
		boolean found = false;
		// A method qualifies when its flag shares a bit with this mask and also with method.flag,
		// and the first one in list order wins; e.g. mask 6, flags 1 then 4 and method.flag 4
		// picks the second entry.
		long versionCode = (Long) SkynetContext.getInstance().getValue(
				"supported_p_list");
		for (int i = 0; i < mm.size(); i++) {
			com.privebex.android.payment.frame.bean.ChargeMethod m = mm.get(i);
			if ((m.parseFlag() & versionCode) != 0
					&& (method.flag & m.parseFlag()) != 0) {
				activity.chargeMethod = m;
				found = true;
				break;
			}
		}
		activity.price = price;
		if (price == -1f) {
			activity.price = ContextHelper.getFloat("last_payment_price");
		}
		if (found) {
			activity.showLastPaymentDialog(activity.chargeMethod, activity.price);
		} else {
			activity.showPaymentList(activity.price);
		}

		// 读取本地缓存的数据，看公告flag的值是否为-1，若是，弹出对话框
		if (!TextUtils.isEmpty(result.noticeTitle)
				&& !TextUtils.isEmpty(result.noticeContent)) {
			int noticeFlag = ContextHelper
					.getInt("payment.notice.flag");
			String noticeContentMD5 = ContextHelper
					.getString("payment.notice.content");
			String t = result.noticeTitle + result.noticeContent;
			String currContentMD5 = FileUtil.md5(t);
			// Storing flag 1 and the new hash afterwards stops the same title and content from
			// showing again.
			if (noticeFlag == -1 || !currContentMD5.equals(noticeContentMD5)) {
				activity.showNoticeDialog(2000);

				// 获取完flag及页面后，再设置flag为1
				ContextHelper.putInt("payment.notice.flag", 1);
				ContextHelper.putString("payment.notice.content",
						FileUtil.md5(result.noticeTitle
								+ result.noticeContent));
			}
		}
	}

	@Override
	public final void onFailure() {
		Toast.makeText(
				activity,
				activity.paymentPlugin.getString("NETWORK_ERROR"),
				Toast.LENGTH_SHORT).show();
		PluginResult result = new PluginResult(
				PluginResult.Status.ERROR,
				activity.paymentPlugin.getString("NETWORK_ERROR"));
		activity.notifyTransaction(result);
	}
	
}
