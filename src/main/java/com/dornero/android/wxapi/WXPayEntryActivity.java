package com.dornero.android.wxapi;

import com.privebex.android.payment.wechat.WechatAbstract;

/**
 * The activity WeChat returns a payment to (it must be named <package>.wxapi.WXPayEntryActivity):
 * WechatAbstract hands the answer to the "pay_wechat" plugin and closes.
 */
public class WXPayEntryActivity extends WechatAbstract {
}
