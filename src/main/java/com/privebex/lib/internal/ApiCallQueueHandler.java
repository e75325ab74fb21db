/*
 * Main-thread handler that drains ApiCallQueue.pendingCalls whenever any message arrives, ignoring
 * the message's contents.
 */
package com.privebex.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

final class ApiCallQueueHandler extends Handler {

	final ApiCallQueue queue;

	ApiCallQueueHandler(ApiCallQueue apiCallQueue, Looper looper) {
		super(looper);
		queue = apiCallQueue;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Size is taken once, so calls enqueued while this loop runs (for example by an invoked
		// method) stay in the list for the next flush.
		int size = queue.pendingCalls.size();
		ArrayList<ApiCallQueue.PendingCall> removed = new ArrayList<ApiCallQueue.PendingCall>();
		for (int i = 0; i < size; i++) {
			ApiCallQueue.PendingCall call = queue.pendingCalls.get(i);
			try {
				// getDeclaredMethod finds only methods declared on targetClass itself, not
				// inherited ones.
				call.targetClass.getDeclaredMethod(call.methodName, call.paramTypes).invoke(call.target, call.args);
			} catch (Exception e) {
				Log.e(ApiCallQueue.class.getSimpleName(), "call " + call.methodName + " failed--------------");
				e.printStackTrace();
			}
			// Added whether or not the call succeeded, so a failed call is dropped, not retried.
			removed.add(call);
		}
		// Removes each processed entry by identity, leaving entries added during the loop in
		// place.
		for (int i = 0; i < removed.size(); i++) {
			queue.pendingCalls.remove(removed.get(i));
		}
	}

}
