/*
 * Declares the single exit callback, which takes no arguments.
 */
package com.s1.lib.plugin.leisure.interfaces;

/**
 * A plugin that wants to hear when the app exits.
 */
public interface OnAppExitListener {
    void onAppExit();
}
