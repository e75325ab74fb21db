// Stand-in for the Alipay SDK, outside code: answers pay() unpaid (6001, cancelled) unless a test sets it paid (9000, echoing the order,
// whose out_trade_no is first reported to the platform stand-in, as Alipay's server would).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BillingSwitch;
import standin.WalletNotify;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Result string: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        if (BillingSwitch.paid) {
            Matcher ref = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
            if (ref.find()) WalletNotify.paid(ref.group(1));
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }

    /** No Alipay account on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
