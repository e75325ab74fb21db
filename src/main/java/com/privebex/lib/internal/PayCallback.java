/*
 * Reports a carrier SMS payment as a pay code, an int flag and a description text.
 */
package com.privebex.lib.internal;

/**
 * Result of a carrier SMS payment.
 */
public interface PayCallback {
	void PayResult(String paycode, int flag, String desc);
}
