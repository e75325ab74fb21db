// Stand-in for the Tencent Unipay offline SDK's MM callback, outside code: how MM payments are reported.
package com.tencent.unipay.offline;

import java.util.HashMap;

/** statusCode: 1001 paid, 1214 timed out, other failed. */
public interface TencentUnipayMMMobilepayCallBack {
    void onBillingFinish(int statusCode, HashMap productParams, String desc);

    void onInitFinish(String result);
}
