package com.privebex.lib.plugin.interfaces;

/**
 * Common type of every payment-side plugin.
 */
public interface PluginInterface {
}
