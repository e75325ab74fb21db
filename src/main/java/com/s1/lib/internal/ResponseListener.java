/*
 * Implementers write onError; the default onFailure forwards every failure to it.
 */
package com.s1.lib.internal;

/**
 * A request callback that names its failure method onError.
 */
public interface ResponseListener extends RequestCallback {

	void onError(ServerError error);

	@Override
	default void onFailure(ServerError error) {
		onError(error);
	}
}
