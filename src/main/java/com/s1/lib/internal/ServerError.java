/*
 * The public no-argument constructor lets Gson build errors from server bodies; the coded
 * constructor stays package-private for this package's helpers.
 */
package com.s1.lib.internal;

/**
 * The game side's name for the payment library's ServerError (one error type for both halves),
 * with the constructor its request helper uses.
 */
public class ServerError extends com.privebex.lib.internal.ServerError {

	public ServerError() {
	}

	ServerError(int code, String detail) {
		err_code = code;
		err_detail = detail;
	}
}
