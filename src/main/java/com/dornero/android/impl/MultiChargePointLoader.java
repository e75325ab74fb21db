/*
 * Loads multi charge point data cache-first: a non-empty cached response is posted to the listener
 * right away; otherwise a GET request is sent and MultiChargePointCallback caches and posts the
 * result. Both paths deliver through plugin.post with a PluginResultRunnable.
 */
package com.dornero.android.impl;

import android.text.TextUtils;

import com.s1.lib.internal.ChannelManager;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.Map;

public final class MultiChargePointLoader {

  public final void loadChargePoints(final Plugin plugin,
      Map<String, Object> extraParams, final PluginCallback listener) {
    // Serve the cached response when there is one
    String result = ResponseCache.getInstance().get("payments" + "/multi_charge_point");

    // TextUtils.isEmpty treats both null and an empty string as a miss, so either falls through to
    // the request.
    if (!TextUtils.isEmpty(result)) {
      final PluginResult2 pluginResult2 =
          new PluginResult2(PluginResult2.ResultCode.OK,
              result);
      plugin.post(new PluginResultRunnable(this, listener,
          pluginResult2));
      return;
    }

    HashMap<String, String> params =
        new HashMap<String, String>();


    params.put("consumer_key", ChannelManager.getInstance().getConsumerKey());
    params.put("channel_id", ChannelManager.getInstance().getChannelId());
    if (extraParams != null) {
      for (String key : extraParams.keySet()) {
        // Values are cast to String; a non-String value throws ClassCastException before any
        // request is sent.
        params.put(key, (String) extraParams.get(key));
      }
    }

    RequestHelper.request(
        "GET",
        "payments" + "/multi_charge_point",
        params,
        4353,
        null, new MultiChargePointCallback(this, plugin,
            listener));
  }

  void postResult(Plugin plugin, final PluginCallback listener,
      PluginResult2 result) {
    plugin.post(new PluginResultRunnable(this, listener,
        result));
  }
}
