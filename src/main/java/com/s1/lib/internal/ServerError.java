package com.s1.lib.internal;

import com.google.gson.Gson;

/**
 * A failed request: the server's error code and text, or -75124 for a local network, timeout or
 * parse failure.
 */
public class ServerError {

	public int err_code;
	public String err_detail;

	public ServerError() {
	}

	ServerError(int code, String detail) {
		err_code = code;
		err_detail = detail;
	}

	/** The error as JSON, {"err_code":..,"err_detail":".."}. */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
