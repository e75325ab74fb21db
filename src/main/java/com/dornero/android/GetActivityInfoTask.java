/*
 * Runnable that requests activity info from the activity plugin. ActivityInfoResultCallback parses
 * the reply and reports to cb, so cb may be called from this method or later from the plugin.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.ActivityInterface;

final class GetActivityInfoTask implements Runnable {
    GetActivityInfoTask(Skynet.OnActivityInfoCallBack onActivityInfoCallBack) {
		this.cb=onActivityInfoCallBack;
	}
    /**
     * Read here when an exception is caught and also by ActivityInfoResultCallback; a null value
     * silences both paths.
     */
    final Skynet.OnActivityInfoCallBack cb;
    @Override
    public final void run() {
			// Any exception from the lookup or the call goes to onFailed with the exception
			// message, if a callback exists.
			try {

				ActivityInterface activityInterface = (ActivityInterface) PluginManager
						.getInstance(null).getPlugin("activity");

				PluginCallback pluginCallback = new ActivityInfoResultCallback(this);

				activityInterface.getActivityInfo(pluginCallback);
			} catch (Exception e) {
				e.printStackTrace();
				if (cb != null) {
					cb.onFailed(e.getMessage());
				}
			}
    }
}
