/*
 * Declares the activity plugin's calls. Most come in pairs that differ only in taking a
 * Skynet.SkynetCallBack or a PluginCallback; getUserActivityList has only the former and register
 * only the latter.
 */
package com.s1.lib.plugin.interfaces;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;

/**
 * The "activity" plugin: the game's events (activities), their registration and rewards.
 */
public interface ActivityInterface {
    /**
     * Answers the activity info directly as a string, while the overload below delivers it through
     * a callback.
     */
    String getActivityInfo();

    void getActivityInfo(PluginCallback callback);

    void getActivityList(int showType, Skynet.SkynetCallBack callback);

    void getActivityList(int showType, PluginCallback callback);

    void getActivityListV2(int showType, Skynet.SkynetCallBack callback);

    void getActivityListV2(int showType, PluginCallback callback);

    void getActivityRewards(String flag, Skynet.SkynetCallBack callback);

    void getActivityRewards(String flag, PluginCallback callback);

    void getUserActivityList(int type, String json, Skynet.SkynetCallBack callback);

    boolean isExistActivity();

    void registerActivityInfo(String name, String phone, Skynet.SkynetCallBack callback);

    void register(String name, String phone, PluginCallback callback);
}
