// Stand-in for the Tencent Unipay (Midas) SDK's service callback, outside code: how the bound service reports.
package com.tencent.unipay.plugsdk;

public interface IUnipayServiceCallBack {
    void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum, String resultMsg,
            String extendInfo);

    void UnipayNeedLogin();

    abstract class Stub implements IUnipayServiceCallBack {
    }
}
