/*
 * Holds the product part of a RedeemResult. RedeemResultCallback reads only identifier, which
 * becomes the payload of the OK result, and the TYPE_ constants name the values 0 and 1 for type.
 */
package com.privebex.android.payment.redeem;

import com.privebex.lib.internal.BaseConfig;

public class Product extends BaseConfig {
	public static final int TYPE_ACTIVATION = 0;
	public static final int TYPE_CONSUMABLE = 1;
	public long created;
	public String description;
	public String description_cm;
	public String description_ct;
	public int duration;
	public String icon;
	public String id;
	public String identifier;
	public int maxperplayer;
	public String name;
	public float price;
	public int type;
	public long updated;
}
