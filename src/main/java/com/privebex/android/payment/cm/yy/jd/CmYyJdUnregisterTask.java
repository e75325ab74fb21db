/*
 * Wraps plugin.unregisterSmsReceiver(activity) in a Runnable, so the unregistration can be posted
 * to a Handler or thread and run later.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.app.Activity;

final class CmYyJdUnregisterTask implements  Runnable{
    final CmYyJdPlugin plugin;
    final Activity activity;

	CmYyJdUnregisterTask(CmYyJdPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		plugin.unregisterSmsReceiver(activity);
	}
}
