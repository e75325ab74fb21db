// Stand-in for the Tencent Unipay (Midas) SDK's response, outside code: the fields a pay result carries.
package com.tencent.unipay.plugsdk;

public class UnipayResponse {
    public int resultCode;
    public int payChannel;
    public int payState;
    public int provideState;
    public String extendInfo;
    public String resultMsg;
}
