/*
 * Calls onPause with the stored activity on the listener, which must implement OnPauseListener or
 * the cast throws ClassCastException when the task runs.
 */
package com.privebex.android.payment.frame;

import android.app.Activity;

import com.privebex.lib.plugin.interfaces.OnPauseListener;
import com.privebex.lib.plugin.interfaces.PluginInterface;

/**
 * Tells one OnPauseListener plugin, on the UI thread, that the game's activity paused.
 */
final class OnPauseTask implements Runnable {

    final PaymentPlugin plugin;

    final PluginInterface listener;

    final Activity activity;

    OnPauseTask(PaymentPlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnPauseListener) listener).onPause(activity);
    }
}
