/*
 * Delivers the extracted result field of the game config to the owning callback's listener as an
 * OK result; the listener is read from the callback at run time.
 */
package com.dornero.android.impl;

import com.s1.lib.plugin.PluginResult2;

final class GameConfigSuccessRunnable implements Runnable {

  final GameConfigCallback callback;

  final String configJson;

  GameConfigSuccessRunnable(GameConfigCallback callback,
      String resultString) {
    this.callback = callback;
    this.configJson = resultString;
  }

  @Override
  public void run() {
    callback.listener.onHandlePluginResult(new PluginResult2(
        PluginResult2.ResultCode.OK, configJson));
  }
}
