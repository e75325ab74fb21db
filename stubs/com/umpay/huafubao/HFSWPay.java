// Stand-in for the Huafubao (UMPay) SDK, outside code: answers the request unpaid (false) unless a test sets it paid; sends no SMS.
package com.umpay.huafubao;

import android.app.Activity;

import java.util.Map;

import standin.BillingSwitch;

public class HFSWPay {
    private final HFSWPayListener listener;

    public HFSWPay(Activity activity, HFSWPayListener listener) {
        this.listener = listener;
    }

    public void setRequest(Map<String, String> request) {
        // The request map is ignored, and only the test switch decides the result.
        listener.onResult(BillingSwitch.paid);
    }
}
