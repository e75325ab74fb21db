/*
 * Adds two read-only flags and an exit dialog that answers through a handler to the common plugin
 * type.
 */
package com.privebex.lib.plugin.interfaces;

import android.app.Activity;

import com.privebex.lib.plugin.PluginResultHandler;

/**
 * The "standard" plugin: sound and operator-version flags and the exit dialog.
 */
public interface StandardInterface extends PluginInterface {
    boolean isSoundEnabled();

    boolean isOperaterVersion();

    void showExit(Activity activity, PluginResultHandler handler);
}
