/*
 * Handles the balance reply that decides how payment choices appear. On success it may pick method
 * 132 as the last method, then shows that single method or the full list, and may schedule the
 * notice dialog. On failure it shows a network error toast and reports ERROR.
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
import com.privebex.lib.util.Logger2;

final class LdbBalanceCallback implements ChargeWrapper.ChargeCallback {

    final PriveBexActivity activity;
    final float price;

    LdbBalanceCallback(PriveBexActivity payActivity, float price) {
        activity = payActivity;
        this.price = price;
    }

    @Override
    public final void onSuccess(ChargeWrapper wrapper) {
        activity.dismissLoadingDialog();
        // supported_p_list must hold a Long; unboxing throws when it is absent.
        long pflag = ((Long) SkynetContext.getInstance().getValue("supported_p_list")).longValue();
        Logger2.debug("PriveBexActivity", "getLdbBalanceFromServer price=" + price);
        // A balance of "-1" skips the check. With balance "10.00" and price 6 the loop looks for
        // an enabled method 132; with "5" and price 6 lastMethodId keeps its previous value.
        if (!"-1".equals(wrapper.balance) && Float.valueOf(wrapper.balance).floatValue() >= price) {
            for (ChargeMethod cm :
                    wrapper.result) {
                // 余额不少于所需支付金额时，查找可用的余额支付方式
                if (cm.identifier == 132 && (pflag & cm.parseFlag()) != 0) {
                    Logger2.debug("PriveBexActivity", "showLastPayment ldb balance >= price");
                    activity.lastMethodId = 132;
                    break;
                }
            }
        }
        if (activity.lastMethodId != -1) {
        	// 直接使用该支付方式
            activity.showLastPayment(activity.lastMethodId, price);
        } else {
        	// 显示支付渠道列表
            activity.showPaymentList(price);
        }
        // 显示新公告
        if (!TextUtils.isEmpty(wrapper.noticeTitle) && !TextUtils.isEmpty(wrapper.noticeContent)) {
            int noticeFlag = ContextHelper.getInt("payment.notice.flag");
            String noticeValue = ContextHelper.getString("payment.notice.content");
            // The MD5 of title plus content identifies the notice. It is shown when the stored
            // flag reads -1 or the hash differs from the saved one; both are then saved, so the
            // same notice is not shown on the next reply.
            String current = FileUtil.md5(wrapper.noticeTitle +
                    wrapper.noticeContent);
            if (noticeFlag == -1 || !current.equals(noticeValue)) {
            	// 2000毫秒后弹出公告
                activity.showNoticeDialog(2000L);
                ContextHelper.putInt("payment.notice.flag", 1);
                ContextHelper.putString(
                        "payment.notice.content",
                        FileUtil.md5(wrapper.noticeTitle +
                                wrapper.noticeContent));
            }
        }
    }

    @Override
    public final void onFailure() {
    	// 告知网络错误
        Toast.makeText(activity, activity.paymentPlugin.getString("NETWORK_ERROR"), Toast.LENGTH_SHORT).show();
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, activity.paymentPlugin.getString("NETWORK_ERROR"));
        activity.notifyTransaction(result);
    }
}
