/*
 * Holds the game part of a RedeemResult in public fields and has no behavior of its own.
 */
package com.privebex.android.payment.redeem;

import com.privebex.lib.internal.BaseConfig;

public class Game extends BaseConfig {
	public String abbreviated_name;
	public String bundle_id;
	public String description;
	public String icon_url;
	public String id;
	public String name;
	public int player_count;
	public long release_date;
}
