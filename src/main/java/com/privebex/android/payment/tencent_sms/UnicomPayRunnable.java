/*
 * Starts a unicom SMS purchase through the shared TencentUnipayAPI once perform's 100 ms delay has
 * passed. Each run installs a new UnicomPayCallBack in place of any earlier callback and sets the
 * unicom game base before the call. Goods and point IDs come from the plugin's fields at run time,
 * so they hold whatever perform stored last.
 */
package com.privebex.android.payment.tencent_sms;

import com.privebex.lib.util.Logger2;

final class UnicomPayRunnable implements Runnable
{
	final TencentSmsPlugin plugin;
	final String offerId;
	final String channelId;
	final String gameId;
	final String gameName;
	final String goodsName;
	final int price;
	
	
	UnicomPayRunnable(TencentSmsPlugin plugin, String offerId, String channelId, String gameId,
			String gameName, String goodsName, int price)
	{
		this.plugin = plugin;
		this.offerId = offerId;
		this.channelId = channelId;
		this.gameId = gameId;
		this.gameName = gameName;
		this.goodsName = goodsName;
		this.price = price;
	}

	@Override
	public final void run()
	{
		plugin.unipayApi.setCallBack(new UnicomPayCallBack(this));
		plugin.unipayApi.setUnicomGameBase(1);
		Logger2.debug("TencentSmsPlugin", "tencent_sms cu pay parmas offerid = " + offerId + ",channelId = "
				+ channelId + ",gameId = " + gameId + ",gameName = "
				+ gameName + ",goodsId = " + plugin.goodsId + ",goodsName = " + goodsName
				+ ",pointId = " + plugin.pointId + ",price = "
				+ String.valueOf( price));
		plugin.unipayApi.smsPayEntry(offerId, channelId, gameId, gameName, plugin.goodsId, goodsName,
				plugin.pointId, String.valueOf( price));
	}
}
