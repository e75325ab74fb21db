// Stand-in for the Tencent Unipay (Midas) SDK's goods request, outside code: the fields the game fills in.
package com.tencent.unipay.request;

public class UnipayGoodsRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String pf;
    public String pfKey;
    public String zoneId;
    public String acctType;
    public String saveValue;
    public String goodsTokenUrl;
    public int tokenType;
    public boolean isCanChange;
    public byte[] resData;
}
