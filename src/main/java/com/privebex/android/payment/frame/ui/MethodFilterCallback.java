/*
 * Handles the charge-method reply before the full payment list is shown. It keeps the methods
 * whose parsed flag shares a bit with the supported_p_list mask, copies server discounts onto
 * them, writes the filtered list back into the shared ChargeWrapper.chargeWrapper and then
 * displays the list. Notice display and failure handling work as in LastPaymentCallback.
 */
package com.privebex.android.payment.frame.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.privebex.android.payment.frame.bean.ChargeMethod;
import com.privebex.android.payment.frame.bean.ChargeWrapper;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.ContextHelper;
import com.privebex.lib.util.FileUtil;

import java.util.ArrayList;

final class MethodFilterCallback implements ChargeWrapper.ChargeCallback {

	final PriveBexActivity activity;
	final float amount;
	
	MethodFilterCallback(PriveBexActivity activity2, float amount2) {
		activity = activity2;
		amount = amount2;
	}

	@Override
	public final void onSuccess(ChargeWrapper result) {
		activity.dismissLoadingDialog();
		ArrayList<ChargeMethod> target = new ArrayList<ChargeMethod>();
		long versionCode = (Long) SkynetContext
				.getInstance().getValue("supported_p_list");

		// The loop walks the static ChargeWrapper.chargeWrapper list, and discounts are looked up
		// in result.discount by the identifier as text, e.g. "132".
		for (int i = 0; i < ChargeWrapper.chargeWrapper.result.size(); i++) {
			ChargeMethod m = ChargeWrapper.chargeWrapper.result.get(i);
			// This loop only turns balanceEnabled on, and only when identifier 132 is supported.
			if (m.identifier == 132
					&& (m.parseFlag() & versionCode) != 0) {
				activity.balanceEnabled = true;
			}
			if ((m.parseFlag() & versionCode) != 0) {
				String d = result.discount.get("" + m.identifier);
				// Identifier 132 never takes a discount, and an empty or missing entry keeps the
				// method's existing value.
				if (!TextUtils.isEmpty(d) && m.identifier != 132) {
					m.discount = d;
				}
				target.add(m);
			}
		}

		// After this, later readers of the shared list see only the supported methods.
		ChargeWrapper.chargeWrapper.result = target;

		activity.displayPaymentList(amount);

		// 读取本地缓存的数据，看公告flag的值是否为-1，若是，弹出对话框
		if (!TextUtils.isEmpty(result.noticeTitle)
				&& !TextUtils.isEmpty(result.noticeContent)) {
			int noticeFlag = ContextHelper
					.getInt("payment.notice.flag");
			String noticeContentMD5 = ContextHelper
					.getString("payment.notice.content");
			String t = result.noticeTitle + result.noticeContent;
			String currContentMD5 = FileUtil.md5(t);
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
				Toast.LENGTH_SHORT)
				.show();
		PluginResult result = new PluginResult(
				PluginResult.Status.ERROR,
				activity.paymentPlugin.getString("NETWORK_ERROR"));
		activity.notifyTransaction(result);
	}
	
}
