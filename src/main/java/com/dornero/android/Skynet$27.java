package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class Skynet$27 implements Runnable {
    Skynet$27(int i) {
		this.type=i;
	}
    final int type;
    @Override
    public final void run() {
			PluginManager localPluginManager = PluginManager.getInstance(null);
			SnsInterface snsInterface = (SnsInterface) localPluginManager.getPlugin("sns");
			// Clears the stored token for the given type through the sns plugin, with no callback.
			snsInterface.clearSnsToken(type);
    }
}
