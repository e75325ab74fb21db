// Stand-in for the WeChat SDK's response base, outside code: the error code and type the game reads.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 ok, other failed or cancelled. */
    public int errCode;

    /** 5: pay. */
    public abstract int getType();
}
