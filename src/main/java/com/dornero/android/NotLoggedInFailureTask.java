/*
 * Wraps one Skynet.CallBack so its failure report can be run later, for example from a handler.
 */
package com.dornero.android;

final class NotLoggedInFailureTask implements Runnable {
    NotLoggedInFailureTask(Skynet.CallBack callBack) {
		this.cb=callBack;
		
	}
    final Skynet.CallBack cb;
    
    @Override
    public final void run() {
			// Always reports failure with this fixed message. A null cb throws.
			cb.onFailed("not logged in");
    }
}
