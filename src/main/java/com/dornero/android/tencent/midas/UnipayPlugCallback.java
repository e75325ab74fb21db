/*
 * Unipay plugin callback that logs each result and, only for resultCode -2, unbinds the Unipay
 * service through UnbindServiceTask; every other code and the login-expired callback do nothing.
 */
package com.dornero.android.tencent.midas;

import android.app.Activity;

import com.s1.lib.util.LogUtil;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

final class UnipayPlugCallback extends IUnipayServiceCallBack.Stub {

    final Activity mActivity;

    UnipayPlugCallback(Activity activity) {
        mActivity = activity;
    }

    public void UnipayCallBack(int resultCode, int payChannel, int payState,
            int providerState, int saveNum, String resultMsg, String extendInfo) {
        LogUtil.info(MidasPay.TAG, "UnipayCallBack \n\n" + "resultCode = "
                + resultCode + "\n" + "payChannel = " + payChannel + "\n"
                + "payState = " + payState + "\n" + "providerState = "
                + providerState + "\n" + "savetype = " + extendInfo);
        
        switch (resultCode) {
        case -2:
            // Posted with runOnUiThread so the unbind runs on the main thread, not on the binder
            // thread this callback arrives on.
            mActivity.runOnUiThread(new UnbindServiceTask(this));
            break;
        default:
            break;
        }
    }

    /**
     * 用户登录态失效
     */
    public void UnipayNeedLogin() {
    }
    
}
