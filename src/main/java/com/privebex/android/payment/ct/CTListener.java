/*
 * Implements every callback of both listener interfaces as an empty method. Callers can then
 * subclass it anonymously, as TelecomPlugin does, and override only the String-based or Map-based
 * variants they need.
 */
package com.privebex.android.payment.ct;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.privebex.lib.internal.PaymentListener;

import java.util.Map;

/**
 * 电信事件监听
 */
public class CTListener implements EgamePayListener, PaymentListener {
    @Override
    public void paySuccess(String orderId) {}

    @Override
    public void payFailed(String orderId, int errorInt) {}

    @Override
    public void payCancel(String orderId) {}

    @Override
    public void payCancel(Map<String, String> arg0) {}

    @Override
    public void payFailed(Map<String, String> arg0, int arg1) {}

    @Override
    public void paySuccess(Map<String, String> arg0) {}
}
