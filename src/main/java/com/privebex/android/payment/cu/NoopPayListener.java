/*
 * Result listener passed to initSDK at application start; it ignores every pay result.
 */
package com.privebex.android.payment.cu;

import com.unicom.dcLoader.Utils;

final class NoopPayListener implements Utils.UnipayPayResultListener
{
	private static void noop(){}
	public final void PayResult(String paycode, int flag, String desc)
	{}
}
