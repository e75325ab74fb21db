// Stand-in for the Tencent Unipay offline SDK's callback, outside code: how telecom/unicom SMS payments are reported.
package com.tencent.unipay.offline;

/** resultCode: 0 paid, 2 timed out, other failed or cancelled. */
public interface TencentUnipayCallBack {
    void OnResult(int resultCode, String resultMsg);
}
