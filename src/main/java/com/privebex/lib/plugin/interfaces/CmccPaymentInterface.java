/*
 * Adds a per-code activation query, a channel id and an exit dialog that answers through a handler
 * to the common plugin type.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The China Mobile channel: activation flags, channel id and its own exit dialog.
 */
public interface CmccPaymentInterface extends PluginInterface {
    boolean getActivateFlag(String cmCode);

    String getCmccChannel();

    void showExit(Activity activity, PluginResultHandler handler);
}
