/*
 * Reports a fixed ERROR result to the owning callback's listener when the game config body could
 * not be parsed as JSON.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class GameConfigErrorRunnable implements Runnable {

  final GameConfigCallback callback;

  GameConfigErrorRunnable(GameConfigCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.listener.onHandlePluginResult(new PluginResult2(
        PluginResult2.ResultCode.ERROR, "Parser game config error"));
  }
}
