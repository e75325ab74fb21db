/*
 * Makes the given activity the current one for ChannelManager and then for the "pay_ledou" plugin.
 * Unlike ResumePluginsTask there is no try, so a missing or wrongly typed plugin throws out of run
 * after ChannelManager has already been set.
 */
package com.dornero.android;

import android.app.Activity;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.LedouPaymentInterface;

final class SetCurrentActivityTask implements Runnable {
    SetCurrentActivityTask(Activity activity) {
		this.activity=activity;
		
	}
    final Activity activity;
    @Override
    public final void run() {
			// The activity is set on both ChannelManager and the pay_ledou plugin, so both work
			// with the same current activity.
			ChannelManager.getInstance().setActivity(activity);
			PluginManager localPluginManager = PluginManager.getInstance(null);
			LedouPaymentInterface pluginImpl = (LedouPaymentInterface) localPluginManager.getPlugin("pay_ledou");
			
			pluginImpl.setCurrentActivity(activity);
    }
}
