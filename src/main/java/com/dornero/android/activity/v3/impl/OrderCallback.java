/*
 * How PayHandler.requestOrder reports an order post: onSuccess when the server answers, or onError
 * with a message when no activity of the type exists or the request fails.
 */
package com.dornero.android.activity.v3.impl;

/**
 * Outcome of an order request of a native activity.
 */
public interface OrderCallback {
	void onSuccess();

	void onError(String errorMessage);
}
