/*
 * Declares login, token fetch and token clear, and both login-style calls answer through a
 * PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * An SNS login plugin ("user_qq", "user_tencent", "user_sina", "user_renren").
 */
public interface LoginInterface {
    void login(Activity activity, String extraInfo, PluginCallback callback);

    void getSnsToken(Activity activity, String extraInfo, PluginCallback callback);

    void clearSnsToken();
}
