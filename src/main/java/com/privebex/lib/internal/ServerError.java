/*
 * Carries one request failure as two public fields, which toString turns into JSON through Gson.
 */
package com.privebex.lib.internal;

/**
 * A failed request: the server's error code and text (read from its JSON reply), the HTTP
 * status, or -75124 for a failure on this side such as no server answering.
 */
public class ServerError {
	public int err_code;
	public String err_detail;

	/** The error as JSON, {"err_code":..,"err_detail":".."}. */
	@Override
	public String toString() {
		return new com.google.gson.Gson().toJson(this);
	}
}
