/*
 * Declares the start-up plugin. initialize takes the activity, an app key, a channel parameter, a
 * PluginCallback and whether to log in automatically. The config and update calls each take a
 * parameter map and answer through a PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * The "skynet_base" plugin: SDK start-up, update check, game and charge point config.
 */
public interface InitializeInterface {
    void initialize(Activity activity, String appKey, String channelParam1,
            PluginCallback initHandler, boolean autoLogin);

    void checkUpdate(Map<String, Object> params, PluginCallback callback);

    void getGameConfig(int sourceType, Map<String, String> params, PluginCallback callback);

    void getChargePointConfigInfos(Map<String, String> params, PluginCallback callback);

    void getMultiChargePointConfig(Map<String, Object> params, PluginCallback callback);

    void versionUpdateCheck(Map<String, Object> params, PluginCallback callback);

    void versionUpdate(Map<String, Object> params, PluginCallback callback);
}
