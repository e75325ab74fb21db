/*
 * Adds an exit dialog, which answers through a handler, to the common plugin type.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The China Telecom channel: its own exit dialog.
 */
public interface CTPaymentInterface extends PluginInterface {
    void showExit(Activity activity, PluginResultHandler handler);
}
