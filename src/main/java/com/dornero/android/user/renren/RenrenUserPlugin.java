/*
 * Answers every renren SNS token request with ERROR and "not supported", directly on the calling
 * thread instead of through postResult.
 */
package com.dornero.android.user.renren;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;

/**
 * The "user_renren" login: renren is not supported, so a login or token request answers ERROR and
 * there is no token to clear.
 */
public class RenrenUserPlugin extends LoginAbstract {

    @Override
    public void getSnsToken(Activity activity, String extraInfo, PluginCallback callback) {
        // The callback is called directly, so it must not be null.
        callback.onHandlePluginResult(new PluginResult2(ResultCode.ERROR, "not supported"));
    }
}
