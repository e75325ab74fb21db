/*
 * Gives SNS login plugins their defaults: nothing to set up on initialize, a login that is just
 * getSnsToken, and a token clear that does nothing. A subclass therefore needs to write only
 * getSnsToken.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

/**
 * Base of the SNS login plugins.
 */
public abstract class LoginAbstract extends Plugin implements LoginInterface {

    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * Logs in by getting the SNS token, by default.
     */
    @Override
    public void login(Activity activity, String extraInfo, PluginCallback callback) {
        // The extra info and callback pass through unchanged.
        getSnsToken(activity, extraInfo, callback);
    }

    /**
     * Keeps no token by default; a plugin that caches one overrides this.
     */
    @Override
    public void clearSnsToken() {
    }
}
