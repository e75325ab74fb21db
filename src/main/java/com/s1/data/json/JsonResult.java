/*
 * Lets a result map be logged or concatenated as JSON, since toString serializes the entries with
 * a new Gson on each call.
 */
package com.s1.data.json;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A result payload of named values; its text form is the JSON object.
 */
public class JsonResult extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
