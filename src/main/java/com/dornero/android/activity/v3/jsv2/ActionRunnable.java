/*
 * Runs one page request on the main-thread handler. The JSON text is parsed into a map, its
 * "actionName" entry picks a public method of the target class that takes one Map, and that method
 * is invoked reflectively with the whole map.
 */
package com.dornero.android.activity.v3.jsv2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

final class ActionRunnable implements Runnable {

	final WebBaseJs target;

	final String actionUri;

	ActionRunnable(WebBaseJs target, String actionUri) {
		this.target = target;
		this.actionUri = actionUri;
	}

	@Override
	public final void run() {

		HashMap<String, Object> paramsMap = target.parseJsonToMap(actionUri);
		// Unparseable JSON yields null and "{}" yields an empty map; both end the request without
		// any call.
		if (paramsMap == null || paramsMap.isEmpty())
			return;

		String actionName = (String) paramsMap.get("actionName");
		try {
			// 通过反射调用
			Method method = target.getTargetClass().getMethod(actionName, Map.class);
			method.invoke(target.getJsTarget(), paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
