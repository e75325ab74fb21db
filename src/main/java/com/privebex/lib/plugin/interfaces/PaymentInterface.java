/*
 * The minimal channel contract: whether the channel can be used, whether payment already happened,
 * and a pay call that answers through a handler.
 */
package com.privebex.lib.plugin.interfaces;

import com.privebex.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * A payment channel.
 */
public interface PaymentInterface extends PluginInterface {
    boolean isEnabled();

    boolean hasAlreadyPaid();

    void pay(HashMap<String, Object> params, PluginResultHandler handler);
}
