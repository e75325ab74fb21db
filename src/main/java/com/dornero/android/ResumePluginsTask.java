/*
 * Runs the SDK's resume steps for one activity in a fixed order. Tracking resume comes first, then
 * ChannelManager's current activity, then onResume of "norm" and then of "pay_ledou". Only the
 * plugin calls are guarded, so a failure in the first two steps still throws out of run.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.dsstate.track.DsStateAPI;
import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * 包装ledou的onResume()
 */
final class ResumePluginsTask implements Runnable {
    final Activity activity;

    ResumePluginsTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Tracking resume and the current activity are recorded first, so they happen even if a
        // plugin call below throws.
        DsStateAPI.onResume();
        // Keeps ChannelManager pointing at the activity just resumed, which later code reading the
        // current activity depends on.
        ChannelManager.getInstance().setActivity(this.activity);
        // A failure in "norm" skips the "pay_ledou" onResume; all exceptions are swallowed
        // silently.
        try {
        	((GameInterface) PluginManager.getInstance((Context) null).getPlugin("norm")).onResume(this.activity);
            ((LedouPaymentInterface)
            		PluginManager.getInstance((Context) null).getPlugin("pay_ledou")).onResume(activity);
        } catch (Exception ign) { }
    }
}
