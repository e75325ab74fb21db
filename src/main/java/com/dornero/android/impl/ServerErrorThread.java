/*
 * Thread that passes a server error, with the updater plugin's application context, to
 * ServerErrorHandler.handle, keeping that handling off the caller's thread once started.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ServerErrorHandler;

final class ServerErrorThread extends Thread {

	final AppUpdater updater;
	final ServerError error;
	
	ServerErrorThread(AppUpdater updater, ServerError error) {
		super();
		this.updater = updater;
		this.error = error;
	}

	@Override
	public final void run() {
		ServerErrorHandler.handle(updater.plugin.getApplicationContext(), error);
	}

}
