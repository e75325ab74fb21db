/*
 * Holds the local error code that RequestHelper uses, plus two ready ServerError instances that
 * all callers share instead of copying.
 */
package com.s1.lib.internal;

/**
 * Shared local errors; they carry the local error code -75124.
 */
public final class ServerErrors {

	static final int LOCAL_ERROR_CODE = -75124;

	public static final ServerError PARSE_ERROR = new ServerError(LOCAL_ERROR_CODE, "Parse JSON object error");
	public static final ServerError ERROR_DEFAULT = new ServerError(LOCAL_ERROR_CODE, "Unknown error");

	private ServerErrors() {
	}
}
