/*
 * Parses the game config response and hands the outcome to plugin.post as one of three runnables:
 * success with the result field, error when the body is not a JSON object, or failure carrying the
 * ServerError; nothing is posted when the listener is null.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class GameConfigCallback implements RequestCallback {

  final SkynetPlugin plugin;
  final PluginCallback listener;

  GameConfigCallback(SkynetPlugin plugin, PluginCallback listener) {
    this.plugin = plugin;
    this.listener = listener;
  }

  @Override
  public void onSuccess(Object result) {
    try {
      JSONObject jsonObject = new JSONObject(result.toString());
      // optString returns an empty string when result is missing, so a missing field still counts
      // as success.
      String resultString = jsonObject.optString("result");
      if (listener != null) {
        plugin.post(new GameConfigSuccessRunnable(this, resultString));
      }
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
      LogUtil.debug("SkynetPlugin", "parser game config error!");

      if (listener != null) {
        plugin.post(new GameConfigErrorRunnable(this));
      }
    }
  }

  @Override
  public void onFailure(ServerError result) {
    if (listener != null) {
      plugin.post(new GameConfigFailureRunnable(this, result));
    }
  }
}
