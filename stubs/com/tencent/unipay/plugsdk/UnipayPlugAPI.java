// Stand-in for the Tencent Unipay (Midas) pay SDK, outside code: answers LaunchPay unpaid (cancelled) unless a test sets it paid;
// a paid request's token (goodsTokenUrl) is first reported to the platform stand-in, as Midas's server would.
package com.tencent.unipay.plugsdk;

import android.app.Activity;

import com.tencent.unipay.request.UnipayGoodsRequest;

import standin.BillingSwitch;
import standin.WalletNotify;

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
            WalletNotify.paid(request.goodsTokenUrl);
            // resultCode and payState keep their default 0, the paid pair; no pay screen is shown,
            // unlike the real SDK.
            response.resultMsg = "paid " + request.saveValue + " for " + request.openId;
        } else {
            response.resultCode = 2;
            response.payState = 1;
            response.resultMsg = "cancelled";
        }
        callBack.UnipayCallBack(response);
    }
}
