/*
 * Handles the charge point config request: on success it saves the response text and the fetch
 * time in preferences, then reports OK with the same text through plugin.postResult; on failure it
 * reports ERROR with a JSON error message.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.utils.PreferenceUtils;

import org.json.JSONObject;

final class ChargePointConfigCallback implements RequestCallback {

  final SkynetPlugin plugin;
  final PluginCallback listener;

  ChargePointConfigCallback(SkynetPlugin plugin,
      PluginCallback listener) {
    this.plugin = plugin;
    this.listener = listener;
  }

  @Override
  public void onSuccess(Object result) {
    // Store the config together with the time it was fetched
    PreferenceUtils.putString("skynet_imple_plugin_charge_piont_config_data",
        result.toString());
    // Wall-clock milliseconds at the moment of storing, kept under a separate key next to the
    // data.
    PreferenceUtils.putLong(
        "skynet_imple_plugin_charge_piont_config_data_req_time",
        System.currentTimeMillis());

    plugin.postResult(listener, new PluginResult2(
            PluginResult2.ResultCode.OK, result
                .toString()));
  }

  @Override
  public void onFailure(ServerError e) {
    // JSONObject.quote adds the surrounding quotes and escapes characters, so the body stays valid
    // JSON even when the message contains quotes or newlines.
    String error = "{\"error_msg\":" + JSONObject.quote(e.toString()) + "}";
    plugin.postResult(listener, new PluginResult2(
            PluginResult2.ResultCode.ERROR, error));
  };
}
