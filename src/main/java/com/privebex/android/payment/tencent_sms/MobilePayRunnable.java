/*
 * Carries one mobile-SIM payment from TencentSmsPlugin.perform to the Tencent offline SDK after a
 * short delay. At run time it reads the plugin's cmFlag, which onInitialize sets, and takes the MM
 * path or the CMCC path. With any other flag value neither branch runs and no result is reported.
 * Each path reads its own goods and point IDs from params, stores them on the plugin and checks
 * every argument, reporting ERROR through plugin.notifyPay plus a statistics event on failure. On
 * success it only starts the SDK purchase; the outcome comes later through the callback onCreate
 * registered, since this class never sets one.
 */
package com.privebex.android.payment.tencent_sms;

import android.content.Context;
import android.text.TextUtils;

import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

import java.util.HashMap;

final class MobilePayRunnable implements Runnable
{
	final TencentSmsPlugin plugin;
	/**
	 * Raw request map from pay(); only the carrier-specific goods and point ID entries are read
	 * from it here, since the other values arrive already extracted.
	 */
	final HashMap params;
	final Context context;
	final String cmCode;
	final String offerId;
	final String channelId;
	final String gameId;
	final String gameName;
	final String goodsName;
	/**
	 * Whole-unit price from perform: truncated toward zero and raised to 1 when below 1, so 0.5
	 * arrives as 1 and 2.9 as 2.
	 */
	final int price;
	final boolean isRepeat;

	MobilePayRunnable(final TencentSmsPlugin plugin, final HashMap params, final Context context, final String cmCode,
			final String offerId, final String channelId, final String gameId, final String gameName, String goodsName,
			final int price, final boolean isRepeat)
	{
		this.plugin = plugin;
		this.params = params;
		this.context = context;
		this.cmCode = cmCode;
		this.offerId = offerId;
		this.channelId = channelId;
		this.gameId = gameId;
		this.gameName = gameName;
		this.goodsName = goodsName;
		this.price = price;
		this.isRepeat = isRepeat;
	}

	@Override
	public final void run()
	{
		
		if (plugin.cmFlag == TencentSmsPlugin.CMMM_FLAG)
		{
			Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay");
			String cmmmGoodsId = (String) params.get("cm_goods_Id");
			String cmmmPointId = (String) params.get("cm_point_Id");
			// Missing or empty IDs end the payment here with an ERROR result, a statistics event
			// and a toast of payMessage.
			if (cmmmGoodsId == null || TextUtils.isEmpty(cmmmGoodsId) || cmmmPointId == null
					|| TextUtils.isEmpty(cmmmPointId))
			{
				Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm goodsId is null or pointId is null");
				plugin.notifyPay(plugin.payMessage, PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(plugin.orderId ,PayStatistics.eventCodeX001403,plugin.methodId);
				plugin.showToastView(context, plugin.payMessage);
				return;
			}
			plugin.goodsId = cmmmGoodsId;
			// The point ID must be a decimal integer string, or parseInt throws
			// NumberFormatException, which nothing here catches.
			plugin.pointId = Integer.parseInt(cmmmPointId);
			Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay goodsId = " + plugin.goodsId + ",pointId = "
					+ plugin.pointId);
			// Game base 12 matches the value onCreate sets when it configures the MM SDK, and it
			// is applied again before each purchase.
			plugin.unipayApi.setMobileGameBase(12);
			// This check covers the remaining arguments and, unlike the ID check above, shows no
			// toast; a point ID of "0" parses to 0 and fails pointId <= 0.
			if (TextUtils.isEmpty(cmCode) || TextUtils.isEmpty(offerId) || TextUtils.isEmpty(channelId)
					|| TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameName) || TextUtils.isEmpty(plugin.goodsId)
					|| TextUtils.isEmpty(goodsName) || plugin.pointId <= 0 || price <= 0)
			{
				Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay parmas contains null");
				plugin.notifyPay(plugin.payMessage, PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(plugin.orderId ,PayStatistics.eventCodeX001403,plugin.methodId);
			}
			else
			{
				Logger2.debug("TencentSmsPlugin", "tencent_sms cmmm pay parmas cmCode = " + cmCode
						+ ",offerid = " + offerId + ",channelId = " + channelId
						+ ",gameId = " + gameId + ",gameName = " + gameName
						+ ",goodsId = " + plugin.goodsId + ",goodsName = " + goodsName
						+ ",pointId = " + plugin.pointId + ",price = " + String.valueOf(price));
				plugin.unipayApi.smsMobileMMPayEntry(cmCode, "test", offerId, channelId, gameId, gameName,
						plugin.goodsId, goodsName, plugin.pointId, String.valueOf(price));
			}
		}
		// CMCC pay
		if (plugin.cmFlag == TencentSmsPlugin.CMCC_FLAG)
		{
			Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay");
			// The CMCC IDs are stored on the plugin before they are checked, so a failed check
			// leaves null or empty values in those fields.
			plugin.cmccGoodsId = (String) params.get("cmcc_goods_Id");
			plugin.cmccPointId = (String) params.get("cmcc_point_Id");
			if (TextUtils.isEmpty(plugin.cmccGoodsId) || plugin.cmccGoodsId == null
					|| TextUtils.isEmpty(plugin.cmccPointId) || plugin.cmccPointId == null)
			{
				Logger2.debug("TencentSmsPlugin", "tencent_sms cmccGoodsId is null or cmccPointId is null");
				plugin.notifyPay(plugin.payMessage, PluginResult.Status.ERROR);
				PayStatistics.reportEventWithParam(plugin.orderId ,PayStatistics.eventCodeX001403,plugin.methodId);
				plugin.showToastView(context, plugin.payMessage);
			}
			else
			{
				Boolean BoolIsRepeat = Boolean.valueOf( isRepeat);
				Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay params isRepeat = " + isRepeat
						+ ",cmccPointId = " + plugin.cmccPointId + ",offerId = "+offerId
						+ ",channelId = " + channelId
						+ ",gameId = " + gameId + ",gameName = "
						+ gameName + ",cmccGoodsId = " + plugin.cmccGoodsId + ",goodsName = " + goodsName 
						+ ",price = " + price);
				
				// Game base 11 matches the CMCC setup done in onCreate.
				plugin.unipayApi.setMobileGameBase(11);
				if (BoolIsRepeat == null || TextUtils.isEmpty(plugin.cmccPointId) || TextUtils.isEmpty(offerId)
						|| TextUtils.isEmpty(channelId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameName)
						|| TextUtils.isEmpty(plugin.cmccGoodsId) || TextUtils.isEmpty(goodsName) || price <= 0)
				{
					Logger2.debug("TencentSmsPlugin", "tencent_sms cmcc pay parmas contains null");
					plugin.notifyPay(plugin.payMessage, PluginResult.Status.ERROR);
					PayStatistics.reportEventWithParam(plugin.orderId ,PayStatistics.eventCodeX001403,plugin.methodId);
				}
				else
				{
					
					// Starts the CMCC purchase with the caller's isRepeat flag, which perform sets
					// to false when the entry is absent or not a Boolean.
					plugin.unipayApi.smsMobileHEPayEntry(0, true,BoolIsRepeat.booleanValue(), plugin.cmccPointId, null,
							offerId, channelId, gameId, gameName, plugin.cmccGoodsId, goodsName,
							String.valueOf(price));
				}
			}
		}

	}

}
