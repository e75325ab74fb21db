// Stand-in for the Tencent Unipay (Midas) SDK's tools, outside code: says the pay service is there (the stand-in answers itself).
package com.tencent.unipay.plugsdk;

import android.content.Context;

public class UnipayPlugTools {
    public UnipayPlugTools(Context context) {
    }

    public boolean isInstalledTencentUnipay(Context context) {
        return true;
    }
}
