/*
 * Declares the single invitation call, which reports its outcome through a PluginCallback.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * The "contact" plugin: invites a friend by phone number.
 */
public interface ContactInterface {
    void inviteFriend(Activity activity, String mobile, String content, PluginCallback callback);
}
