/*
 * Receives the multi charge point response for MultiChargePointLoader: on success it stores the
 * body in ResponseCache under the same path the loader reads, then either outcome is wrapped in a
 * PluginResult2 and returned through the loader's postResult.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class MultiChargePointCallback implements RequestCallback {

  final MultiChargePointLoader fetcher;
  final PluginCallback listener;
  final Plugin plugin;

  MultiChargePointCallback(MultiChargePointLoader fetcher,
      Plugin plugin, PluginCallback listener) {
    this.fetcher = fetcher;
    this.plugin = plugin;
    this.listener = listener;
  }

  @Override
  public final void onSuccess(Object result) {
    // The key must match the one loadChargePoints reads, or each call would go to the network
    // again instead of using this entry.
    ResponseCache.getInstance().put("payments"
        + "/multi_charge_point", result.toString(),
        7200L);

    PluginResult2 pluginResult =
        new PluginResult2(PluginResult2.ResultCode.OK,
            result.toString());
    fetcher.postResult(plugin, listener, pluginResult);
  }

  @Override
  public final void onFailure(ServerError error) {
    PluginResult2 pluginResult =
        new PluginResult2(
            PluginResult2.ResultCode.ERROR,
            error.toString());
    fetcher.postResult(plugin, listener, pluginResult);
  }
}
