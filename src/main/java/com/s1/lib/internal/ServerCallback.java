/*
 * RequestHelper calls one of these once per request, on the main thread.
 */
package com.s1.lib.internal;

/**
 * Result of a server request: the body String, the parsed object, or a ServerError.
 */
public interface ServerCallback {

	void onSuccess(Object result);

	void onFailure(ServerError error);
}
