/*
 * Plugin.postResult calls this on the main thread; a null callback gets nothing.
 */
package com.s1.lib.plugin;

/**
 * Receives the result of an asynchronous plugin call.
 */
public interface PluginCallback {
    void onHandlePluginResult(PluginResult2 result);
}
