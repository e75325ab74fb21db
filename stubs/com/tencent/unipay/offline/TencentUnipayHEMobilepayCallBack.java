// Stand-in for the Tencent Unipay offline SDK's China Mobile (HE) callback, outside code: how those payments are reported.
package com.tencent.unipay.offline;

/** result: 1 paid, 2 failed, other cancelled. */
public interface TencentUnipayHEMobilepayCallBack {
    void onResult(int result, String itemName, Object info);
}
