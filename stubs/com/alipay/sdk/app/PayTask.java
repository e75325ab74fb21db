// Stand-in for the Alipay SDK, outside code: answers pay() unpaid (6001, cancelled) unless a test sets it paid (9000, echoing the order).
package com.alipay.sdk.app;

import android.app.Activity;

import standin.BillingSwitch;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Result string: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        if (BillingSwitch.paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }

    /** No Alipay account on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
