/*
 * Runs the "norm" plugin's showAboutPage on the thread that calls run, passing no arguments and
 * getting no result.
 */
package com.dornero.android;

import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Opens the about page through the "norm" plugin.
 */
final class ShowAboutPageTask implements Runnable {
    ShowAboutPageTask() {
    }

    public final void run() {
        ((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).showAboutPage();
    }
}
