/*
 * Runnable that holds a single int type and forwards it to the sns plugin when run. Nothing is
 * reported back to the caller.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.SnsInterface;

final class ClearSnsTokenTask implements Runnable {
    ClearSnsTokenTask(int i) {
		this.type=i;
	}
    /**
     * Passed unchanged to clearSnsToken; no range is checked here.
     */
    final int type;
    @Override
    public final void run() {
			PluginManager localPluginManager = PluginManager.getInstance(null);
			SnsInterface snsInterface = (SnsInterface) localPluginManager.getPlugin("sns");
			// Clears the stored token for the given type through the sns plugin, with no callback.
			snsInterface.clearSnsToken(type);
    }
}
