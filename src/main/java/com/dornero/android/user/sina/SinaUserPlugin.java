/*
 * Gets the Weibo SNS token by asking the "user" plugin to log the player in and passing on that
 * session's access token. A failed login's result is handed back unchanged. On success the answer
 * is a map of access_token and the caller's extraInfo. The answer arrives on whatever thread the
 * user plugin calls back on.
 */
package com.dornero.android.user.sina;

import android.app.Activity;
import android.content.Context;

import com.dornero.android.SkynetUser;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;

/**
 * The "user_sina" login: the platform keeps the player's Weibo binding (the Sina lists need only
 * the platform login), so the SNS token is the token of the player's platform session, got through
 * the "user" plugin's login. Without a player it answers ERROR.
 */
public class SinaUserPlugin extends LoginAbstract {

    /** OK with {access_token, extra_info}. */
    @Override
    public void getSnsToken(Activity activity, final String extraInfo, final PluginCallback callback) {
        // The "user" plugin is taken to be registered; a null lookup would throw on the login call
        // below.
        UserInterface user = (UserInterface) PluginManager.getInstance((Context) null).getPlugin("user");
        user.login(activity, extraInfo, null, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (result.getResultCode() != ResultCode.OK) {
                    callback.onHandlePluginResult(result);
                    return;
                }
                // On OK the data is taken to be a SkynetUser; its access_token becomes the SNS
                // token.
                SkynetUser u = result.getData();
                HashMap<String, Object> token = new HashMap<String, Object>();
                token.put("access_token", u.access_token);
                // extraInfo passes through unchanged, null included.
                token.put("extra_info", extraInfo);
                callback.onHandlePluginResult(new PluginResult2(ResultCode.OK, token));
            }
        });
    }
}
