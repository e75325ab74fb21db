/*
 * Keeps a process-wide map from method name to a plugin object and one of its methods, which
 * registerMethods fills. invokeMethod uses the map to call a plugin method by name through
 * reflection. hasMatchingSignature lets a caller check argument types against the registered
 * method before invoking it.
 */
package com.privebex.lib.internal;

import android.util.Log;

import com.privebex.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * implement plugin method registry
 */
public final class PluginRegistry {

	private static byte[] lock = new byte[0];
	private static PluginRegistry instance = null;
	private String LOG_TAG = "CustomMadeMethod";
	public final class PluginMethod {
		public Object target;
		public Method method;
	}
	/**
	 * Keyed by simple method name only, so overloads and same-named methods from different plugins
	 * overwrite each other and the last one put wins.
	 */
	private Map<String, PluginMethod> methods = new HashMap<String, PluginMethod>();


	public static PluginRegistry getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PluginRegistry();
				}
			}
		}
		return instance;
	}

	/**
	 * True only when the name is registered and the parameter classes match one for one by class
	 * name. For example, a registered foo(String, int) matches (String.class, int.class) but not
	 * (String.class, Integer.class).
	 */
	public boolean hasMatchingSignature(String methodName, Class<?>... clazzes) {
		boolean result = false;
		if (methods.containsKey(methodName)) {
			Class<?>[] paramsClazz = methods.get(methodName).method.getParameterTypes();
			if (paramsClazz.length == clazzes.length) {
				if (paramsClazz.length == 0) {
					result = true;
				} else {
					for (int i = 0; i < paramsClazz.length; i++) {
						if (!paramsClazz[i].getName().equals(clazzes[i].getName())) {
							break;
						}
						// Reaching the last index means every earlier index matched, since any
						// mismatch breaks out first.
						if (i == paramsClazz.length - 1) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	public void registerMethods(Plugin plugin) {
		Class<?> clazz = plugin.getClass();
		try {
			Method[] declaredMethods = clazz.getDeclaredMethods();
			for (Method method : declaredMethods) {
				// Exact equality with Modifier.PUBLIC keeps only methods whose sole modifier is
				// public, so public static or public final methods are skipped.
				if(Modifier.PUBLIC == method.getModifiers()){
					PluginMethod pluginMethod = new PluginMethod();
					pluginMethod.target = plugin;
					pluginMethod.method = method;
					methods.put(method.getName(), pluginMethod);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null when the name is unknown, when the method returns void, or when invoke throws;
	 * the result alone does not tell these apart.
	 */
	public Object invokeMethod(String _methodName, Object... params) {
		Object ret = null;
		if (methods.containsKey(_methodName)) {
			PluginMethod methodStruct = methods.get(_methodName);
			try {
				Log.i(LOG_TAG, "invoke " + _methodName + "  paramsLength:" + params.length);
				ret = methodStruct.method.invoke(methodStruct.target, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
