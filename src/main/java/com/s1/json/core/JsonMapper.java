/*
 * Holds one Gson per mapper and forwards to it. The Type overload lets generic targets keep their
 * element types, which a plain Class would lose to erasure.
 */
package com.s1.json.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns beans, maps and lists into JSON and back (public fields named as the JSON keys).
 */
public class JsonMapper {

	private final Gson gson = new Gson();

	public String toJson(Object value) {
		return gson.toJson(value);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	/** For generic types such as List&lt;Bean&gt;, taken from a TypeReference. */
	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
