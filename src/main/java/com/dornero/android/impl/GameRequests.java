/*
 * Static helpers that build GET requests through RequestHelper, each putting the channel's
 * consumer key and channel id into a fresh parameter map before the call. Caller parameters, where
 * copied in, are added last, so a caller key such as channel_id overwrites the default. Results
 * arrive only through the given RequestCallback.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public final class GameRequests {

   public static void getGameConfig(int sourceType, Map<String, String> params,
                                      RequestCallback callback) {
    HashMap<String, String> requestParam = new HashMap<String, String>();

    requestParam.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
    requestParam.put("channel_id", ChannelManager.getInstance().getChannelId());
    // Sent as text; for example sourceType 3 becomes "3".
    requestParam.put("source_type", "" + sourceType);

     if (params != null) {
       for (String key : params.keySet()) {
         requestParam.put(key, params.get(key));
       }
     }

    // Passes the same 4353 argument and null as the other requests in this class.
    RequestHelper.request("GET", "game_config", requestParam, 4353,
        null, callback);
  }

  /**
   * Sends the two channel keys plus sdk_valid set to 1.
   */
  public static void getApkBlacklist(Map<String, String> params,
                                              RequestCallback callback) {
    HashMap<String, String> requestParam = new HashMap<String, String>();

    requestParam.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
    requestParam.put("channel_id", ChannelManager.getInstance().getChannelId());
    requestParam.put("sdk_valid", "1");
    RequestHelper.request("GET", "games/apk_blacklist", requestParam, 4353,
            null, callback);
  }

  public static void getSpecChargePoints(Map<String, String> params,
      RequestCallback callback) {
    HashMap<String, String> requestParam =
        new HashMap<String, String>();

    requestParam.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
    requestParam.put("channel_id", ChannelManager.getInstance().getChannelId());
    // The SIM card type from NetworkUtils is turned into text and put in before the caller params,
    // which may replace it.
    requestParam.put(
        "sim_card_type",
        "" + NetworkUtils.getSimCardType(ChannelManager.getInstance().getContext()));
    if (params != null) {
      for (String key : params.keySet()) {
        requestParam.put(key, params.get(key));
      }
    }
    RequestHelper.request("GET", "payments" + "/spec_charge_point",
        requestParam, 4353, null, callback);
  }

  /**
   * Values are cast to String, so a non-String value in params throws ClassCastException; a null
   * value passes through as null.
   */
  private static void getMultiChargePoints(Map<String, Object> params,
      RequestCallback callback) {
    HashMap<String, String> requestParam =
        new HashMap<String, String>();

    requestParam.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
    requestParam.put("channel_id", ChannelManager.getInstance().getChannelId());
    if (params != null) {
      for (String key : params.keySet()) {
        requestParam.put(key, (String) params.get(key));
      }
    }

    RequestHelper.request("GET", "payments" + "/multi_charge_point",
        requestParam, 4353, null, callback);
  }
}
