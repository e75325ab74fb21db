package com.privebex.lib.plugin.interfaces;

import com.privebex.lib.plugin.Plugin;

import java.util.Map;

/**
 * Base of the "payment" plugin; its post(Runnable) runs the task on the UI thread.
 */
public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {
    /** The pay settings of one payment method. */
    public abstract Map<String, Object> getPayConfig(int methodId);
}
