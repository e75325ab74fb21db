package com.privebex.lib.internal;

/**
 * Result of an asynchronous request. The request reports through onSuccess and onError only; the
 * other names lead to them, so an implementer may override whichever name it uses:
 * onSuccess calls onRedeemSuccess, onError calls onFailure, which calls onRedeemError.
 */
public interface Callback {

	default void onSuccess(Object result) {
		onRedeemSuccess(result);
	}

	default void onRedeemSuccess(Object result) {
	}

	default void onError(ServerError error) {
		onFailure(error);
	}

	default void onFailure(ServerError error) {
		onRedeemError(error);
	}

	default void onRedeemError(ServerError error) {
	}
}
