/*
 * Reports a failed game config request to the owning callback's listener as an ERROR result whose
 * text is the ServerError's toString, with the listener read from the callback at run time.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class GameConfigFailureRunnable implements Runnable {

  final GameConfigCallback callback;

  final ServerError error;

  GameConfigFailureRunnable(GameConfigCallback callback,
      ServerError error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public void run() {
    callback.listener.onHandlePluginResult(new PluginResult2(
        PluginResult2.ResultCode.ERROR, error.toString()));
  }
}
