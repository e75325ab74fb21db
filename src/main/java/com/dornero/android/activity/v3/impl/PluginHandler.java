/*
 * The contract ActivityContentProvider.getHandler hands out for native activity types.
 * payWithCallback shows the activity's view and reports through the CallbackListener, and
 * requestOrder posts an order and reports through OrderCallback.
 */
package com.dornero.android.activity.v3.impl;

import android.app.Activity;

import java.util.Map;

/**
 * Serves one native activity type: shows its view and requests its orders.
 */
public interface PluginHandler {
	void payWithCallback(Activity activity, int activityId, CallbackListener listener);

	void requestOrder(String activityType, Map<String, String> extMap, OrderCallback callback);
}
