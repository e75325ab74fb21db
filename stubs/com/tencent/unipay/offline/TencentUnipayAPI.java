// Stand-in for the Tencent Unipay offline (SMS) SDK, outside code: answers payments unpaid (failed/cancelled) unless a test sets them paid; sends no SMS.
package com.tencent.unipay.offline;

import android.app.Activity;

import java.util.HashMap;

import standin.BillingSwitch;

public class TencentUnipayAPI {
    private TencentUnipayCallBack callBack;
    private TencentUnipayHEMobilepayCallBack heCallBack;
    private TencentUnipayMMMobilepayCallBack mmCallBack;

    public TencentUnipayAPI(Activity activity) {
    }

    public void setMobileGameBase(int base) {
    }

    public void setTelecomGameBase(int base) {
    }

    public void setUnicomGameBase(int base) {
    }

    public void setTencentUnipayMobileHEParams(String appId, String devName, String servicePhone) {
    }

    public void setTencentUnipayMobileMMParams(String appId, String appKey) {
    }

    public void setCallBack(TencentUnipayCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCallBack(TencentUnipayHEMobilepayCallBack callBack) {
        this.heCallBack = callBack;
    }

    public void setCallBack(TencentUnipayMMMobilepayCallBack callBack) {
        this.mmCallBack = callBack;
    }

    public void init(int mode) {
    }

    public void destory() {
    }

    /** Telecom and Unicom. */
    public void smsPayEntry(String offerId, String channelId, String gameId, String gameName, String goodsId,
            String goodsName, int pointId, String price) {
        // Answers synchronously with only 0 or -1, never the timeout code 2; every argument but
        // goodsId is ignored here.
        if (BillingSwitch.paid) {
            callBack.OnResult(0, "paid " + goodsId);
        } else {
            callBack.OnResult(-1, "cancelled " + goodsId);
        }
    }

    /** China Mobile MM. */
    public void smsMobileMMPayEntry(String payCode, String mode, String offerId, String channelId, String gameId,
            String gameName, String goodsId, String goodsName, int pointId, String price) {
        if (BillingSwitch.paid) {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("Paycode", payCode);
            info.put("TradeID", Long.toHexString(System.currentTimeMillis()) + Integer.toHexString(pointId));
            mmCallBack.onBillingFinish(1001, info, "paid");
        } else {
            mmCallBack.onBillingFinish(-1, null, "cancelled");
        }
    }

    /** China Mobile HE. */
    public void smsMobileHEPayEntry(int uiMode, boolean useSms, boolean isRepeat, String pointId, String cpParam,
            String offerId, String channelId, String gameId, String gameName, String goodsId, String goodsName,
            String price) {
        if (BillingSwitch.paid) {
            // Only results 1 and 3 come back, never 2, the failure code.
            heCallBack.onResult(1, goodsName, "paid " + pointId);
        } else {
            heCallBack.onResult(3, goodsName, "cancelled " + pointId);
        }
    }
}
