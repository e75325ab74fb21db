// Stand-in for the China Unicom multi-mode SMS billing SDK, outside code: answers unpaid (cancelled) unless a test sets it paid; sends no SMS.
package com.multimode_billing_sms.ui;

import android.content.Context;

import standin.BillingSwitch;

public class MultiModePay {
    /** SmsResult flag: 1 or 3 paid, 4 cancelled, other failed. */
    public interface SMSCallBack {
        void ButtonCLick(int flag);

        void SmsResult(int flag, String desc);
    }

    private static final MultiModePay instance = new MultiModePay();

    public static MultiModePay getInstance() {
        return instance;
    }

    public void setEnableSend(boolean enable) {
    }

    public void setSupportOtherPay(boolean support) {
    }

    public void sms(Context context, String company, String tel, String gameName, String goodsName, String price,
            String payCode, SMSCallBack callback) {
        if (BillingSwitch.paid) {
            callback.SmsResult(1, "paid");
        } else {
            callback.SmsResult(4, "cancelled");
        }
    }

    public void DismissProgressDialog() {
    }
}
