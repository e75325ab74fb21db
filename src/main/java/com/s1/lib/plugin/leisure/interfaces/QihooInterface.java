/*
 * Declares init, an authorization check, the user id lookup and a login that answers through a
 * PluginCallback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * The "user_qihoo_sns" plugin: 360 login.
 */
public interface QihooInterface {
    void init();

    boolean isAuthorized();

    String getQihooUserId();

    void login(Activity activity, String extraInfo, PluginCallback callback);
}
