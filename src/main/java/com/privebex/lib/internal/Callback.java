/*
 * Every method defaults to doing nothing, so an implementer overrides only the outcomes it cares
 * about.
 */
package com.privebex.lib.internal;

/**
 * Result of an asynchronous request. The request reports through onSuccess and onError only;
 * onError leads to onFailure, so an implementer may override whichever failure name it uses.
 */
public interface Callback {

	default void onSuccess(Object result) {
	}

	default void onError(ServerError error) {
		onFailure(error);
	}

	default void onFailure(ServerError error) {
	}
}
