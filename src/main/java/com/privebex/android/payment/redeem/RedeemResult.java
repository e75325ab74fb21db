/*
 * Response body of the redeem request. RedeemResultCallback reads promotion_type and
 * product.identifier.
 */
package com.privebex.android.payment.redeem;

import com.privebex.lib.internal.BaseConfig;

public class RedeemResult extends BaseConfig {
	public int coins;
	public Game game;
	public Product product;
	public int promotion_type;
}
