// Stand-in for the China Unicom billing SDK, outside code: answers payments unpaid (cancelled) unless a test sets them paid; sends no SMS.
package com.unicom.dcLoader;

import android.content.Context;

import standin.BillingSwitch;

public class Utils {
    /** flag: 9 or 15 paid, 3 cancelled, other failed. */
    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, String desc);
    }

    private static final Utils instance = new Utils();

    public static Utils getInstances() {
        return instance;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
    }

    public void initSDK(Context context, int billType) {
    }

    public void setBaseInfo(Context context, boolean otherPay, boolean sendSms, String url) {
    }

    public void pay(Context context, String payCode, String vacCode, String goodsName, String price, String orderId,
            UnipayPayResultListener listener) {
        // The vac code, goods name, price and order id are dropped, and the call answers as the
        // three-argument pay does.
        pay(context, payCode, listener);
    }

    public void pay(Context context, String payCode, String orderId, UnipayPayResultListener listener) {
        pay(context, payCode, listener);
    }

    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        if (BillingSwitch.paid) {
            listener.PayResult(payCode, 9, "paid");
        } else {
            listener.PayResult(payCode, 3, "cancelled");
        }
    }
}
