/*
 * Kills the app's own process when any message reaches it, so posting a delayed message schedules
 * an exit.
 */
package com.privebex.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

final class ExitHandler extends Handler {

	ExitHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		Process.killProcess(Process.myPid());
	}

}
