/*
 * Bean holding the payments/create reply that the WeChat pay request is built from; with Gson's
 * default naming, each field name must match its JSON key.
 */
package com.privebex.android.payment.wechat.bean;

import com.privebex.lib.internal.BaseConfig;

/**
 * The WeChat pre-order made by payments/create: what the WeChat pay request is built from.
 */
public class Payment extends BaseConfig
{
    /** WeChat's prepay id. */
    public String ref_no;

    /**
     * Kept as received; nothing in the bean checks or converts the values.
     */
    public String noncestr;

    public String timestamp;

    public String package_value;

    /** The key the request is signed with; toString leaves it out. */
    public String appkey;

    @Override
    public String toString()
    {
        return "Payment[ref_no=" + ref_no + ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", package_value="
                + package_value + "]";
    }
}
