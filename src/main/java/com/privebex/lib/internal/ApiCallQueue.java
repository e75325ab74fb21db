/*
 * Holds reflective method calls recorded by enqueue and runs them later on the main thread. flush
 * only posts an empty message to an ApiCallQueueHandler bound to the main looper. That handler
 * walks the shared pendingCalls list, invokes each entry and then removes it. Calls therefore run
 * in insertion order on a later main-loop pass, never inside flush itself.
 */
package com.privebex.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.privebex.lib.util.Logger2;

import java.util.ArrayList;

/**
 * To delay the call to some APIs. Queued calls are executed reflectively in
 * the main thread when the queue is flushed.
 */
public final class ApiCallQueue {

	private static ApiCallQueue INSTANCE = new ApiCallQueue();

	/**
	 * Bound to the main looper, so queued calls run on the main thread no matter which thread
	 * calls flush.
	 */
	private Handler handler = new ApiCallQueueHandler(this, Looper.getMainLooper());
	/**
	 * Package-visible so ApiCallQueueHandler can read and drain it; entries stay here until a
	 * flush processes them.
	 */
	ArrayList<PendingCall> pendingCalls = new ArrayList<PendingCall>();

	private static ApiCallQueue getInstance() {
		return INSTANCE;
	}

	/**
	 * enqueue a call, to be executed later
	 */
	public void enqueue(Class<?> clazz, Object obj, String methodName, Class<?>[] paramTypes, Object[] params) {
		// Nothing is checked here; a missing method or wrong argument types only show up as a
		// logged failure when the queue is flushed.
		PendingCall call = new PendingCall();
		call.methodName = methodName;
		call.args = params;
		call.targetClass = clazz;
		call.paramTypes = paramTypes;
		call.target = obj;
		pendingCalls.add(call);
		Logger2.verbose(ApiCallQueue.class.getSimpleName(), "clazz:" + clazz + "  methodName:" + methodName);
	}

	/**
	 * flush delayed call, reflectively
	 */
	public void flush() {
		// Returns at once; code after flush cannot assume the queued calls have finished.
		handler.sendEmptyMessage(0);
	}

	private static void invokeCall(PendingCall call) {
		try {
			call.targetClass.getDeclaredMethod(call.methodName, call.paramTypes).invoke(call.target, call.args);
		} catch (Exception e) {
			Log.e(ApiCallQueue.class.getSimpleName(), "call " + call.methodName + " failed--------------");
			e.printStackTrace();
		}
	}

	static final class PendingCall {

		/**
		 * Receiver passed to invoke; it can be null when the queued method is static.
		 */
		Object target;
		String methodName;
		Object[] args;
		Class<?> targetClass;
		Class<?>[] paramTypes;

	}

	private boolean hasPendingCall(Class<?> clazz, Object object, String name, Class<?>[] paramTypes) {
		boolean flag = false;
		for (PendingCall call : pendingCalls) {
			if (call.targetClass.equals(clazz) && call.methodName.equals(name) && call.paramTypes.equals(paramTypes)
					&& object == call.target) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
