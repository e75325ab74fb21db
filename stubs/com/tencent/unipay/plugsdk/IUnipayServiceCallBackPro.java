// Stand-in for the Tencent Unipay (Midas) SDK's pay callback, outside code: how a LaunchPay result is reported.
package com.tencent.unipay.plugsdk;

public interface IUnipayServiceCallBackPro {
    /** resultCode 0 with payState 0: paid; otherwise not. */
    void UnipayCallBack(UnipayResponse response);

    void UnipayNeedLogin();

    abstract class Stub implements IUnipayServiceCallBackPro {
    }
}
