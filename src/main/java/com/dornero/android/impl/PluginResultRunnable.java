/*
 * Delivers a prepared PluginResult2 to the listener when run; both the cache hit and the network
 * result of MultiChargePointLoader reach the listener this way.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultRunnable implements Runnable {

  final MultiChargePointLoader fetcher;
  final PluginCallback listener;
  final PluginResult2 result;

  PluginResultRunnable(MultiChargePointLoader fetcher,
      PluginCallback listener, PluginResult2 result) {
    this.fetcher = fetcher;
    this.listener = listener;
    this.result = result;
  }

  @Override
  public final void run() {
    if (listener != null) {
      listener.onHandlePluginResult(result);
    }
  }
}
