/*
 * Declares posting to an SNS chosen by an int type, optionally with image bytes and extra key and
 * value arrays. It also declares clearing a token per type and reading three Sina lists from a
 * cursor.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * The "sns" plugin: posts to SNS accounts and reads Sina Weibo friend lists.
 */
public interface SnsInterface {
    void postSnsMsg(Activity activity, int snsType, String content, byte[] image, String[] keys,
            String[] values, PluginCallback callback);

    void postSnsMsg(Activity activity, int snsType, String content, byte[] image,
            PluginCallback callback);

    void clearSnsToken(int type);

    void getSinaFollowers(Activity activity, int cursor, PluginCallback callback);

    void getSinaFriends(Activity activity, int cursor, PluginCallback callback);

    void getSinaBilateral(Activity activity, int cursor, PluginCallback callback);
}
