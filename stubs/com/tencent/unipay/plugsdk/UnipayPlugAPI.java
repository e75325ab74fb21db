// Stand-in for the Tencent Unipay (Midas) pay SDK, outside code: answers LaunchPay unpaid (cancelled) unless a test sets it paid.
package com.tencent.unipay.plugsdk;

import android.app.Activity;

import com.tencent.unipay.request.UnipayGoodsRequest;

import standin.BillingSwitch;

public class UnipayPlugAPI {
    public UnipayPlugAPI(Activity activity) {
    }

    public void setCallBack(IUnipayServiceCallBack callBack) {
    }

    public void bindUnipayService() {
    }

    public void unbindUnipayService() {
    }

    public void LaunchPay(UnipayGoodsRequest request, IUnipayServiceCallBackPro callBack) {
        UnipayResponse response = new UnipayResponse();
        if (BillingSwitch.paid) {
            response.resultMsg = "paid " + request.saveValue + " for " + request.openId;
        } else {
            response.resultCode = 2;
            response.payState = 1;
            response.resultMsg = "cancelled";
        }
        callBack.UnipayCallBack(response);
    }
}
