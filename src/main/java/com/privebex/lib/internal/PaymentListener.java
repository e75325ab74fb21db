/*
 * Each outcome comes in two overloads, keyed by order id or by the order's parameter map; only
 * failure adds an int error code.
 */
package com.privebex.lib.internal;

import java.util.Map;

/**
 * Result of a carrier payment, by order id or by the order's parameters.
 */
public interface PaymentListener {
	void paySuccess(String orderId);

	void payFailed(String orderId, int errorCode);

	void payCancel(String orderId);

	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorCode);

	void payCancel(Map<String, String> params);
}
