/*
 * Declares one call that shares, from the given activity, a message given as a map of fields.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import java.util.HashMap;

/**
 * Shares a message to QQ ("user_tencent").
 */
public interface QQShareInterface {
    void sendQQShareMessage(Activity activity, HashMap<String, Object> message);
}
