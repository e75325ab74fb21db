/*
 * Two maps with the same keys hold each answer and its expiry in epoch milliseconds. Expired
 * entries are dropped only when read, and both methods lock the cache.
 */
package com.s1.lib.internal;

import java.util.HashMap;

/**
 * Server answers kept in memory for a while, by request key (e.g. "version/checkupdate").
 */
public final class ResponseCache {

	private static final ResponseCache instance = new ResponseCache();

	private final HashMap<String, String> values = new HashMap<String, String>();
	private final HashMap<String, Long> expiries = new HashMap<String, Long>();

	private ResponseCache() {
	}

	public static ResponseCache getInstance() {
		return instance;
	}

	/** The kept answer, or null when there is none or its lifetime is over. */
	public synchronized String get(String key) {
		Long expiry = expiries.get(key);
		// An entry read exactly at its expiry counts as gone: a put with 60 s at time t reads as
		// null from t + 60000 on.
		if (expiry == null || System.currentTimeMillis() >= expiry) {
			values.remove(key);
			expiries.remove(key);
			return null;
		}
		return values.get(key);
	}

	/** Keeps value for lifetimeSeconds; 0 keeps it with no time limit. */
	public synchronized void put(String key, String value, long lifetimeSeconds) {
		values.put(key, value);
		expiries.put(key, lifetimeSeconds > 0 ? System.currentTimeMillis() + lifetimeSeconds * 1000 : Long.MAX_VALUE);
	}
}
