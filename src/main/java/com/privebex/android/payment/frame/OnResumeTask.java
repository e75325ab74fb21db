/*
 * Calls onResume with the stored activity on the listener, which must implement OnResumeListener
 * or the cast throws ClassCastException when the task runs.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;

import com.privebex.lib.plugin.interfaces.OnResumeListener;
import com.privebex.lib.plugin.interfaces.PluginInterface;

/**
 * Tells one OnResumeListener plugin, on the UI thread, that the game's activity resumed.
 */
final class OnResumeTask implements Runnable {

    final PaymentPlugin plugin;

    final PluginInterface listener;

    final Activity activity;

    OnResumeTask(PaymentPlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnResumeListener) listener).onResume(activity);
    }
}
