// Stand-in for the WeChat SDK's request base, outside code: the field the game reads.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
