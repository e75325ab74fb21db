// Stand-in for the WeChat SDK's login request and answer, outside code: the fields the game uses.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** Type 1; code is the one-time login code that the app's server exchanges for a token. */
    public static class Resp extends BaseResp {
        public String code;

        public int getType() {
            return 1;
        }
    }
}
