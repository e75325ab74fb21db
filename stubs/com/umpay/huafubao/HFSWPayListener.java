// Stand-in for the Huafubao SDK's listener, outside code: how the SDK reports a payment.
package com.umpay.huafubao;

public interface HFSWPayListener {
    void onResult(boolean isSucc);
}
