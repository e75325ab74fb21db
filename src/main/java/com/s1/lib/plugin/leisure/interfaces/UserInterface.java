/*
 * Declares the user plugin. login exists as a synchronous call answering a PluginResult2 and as a
 * callback form tagged with a LoginTrigger. Account queries answer directly, while cloud save,
 * views and updates report through callbacks.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.Map;

/**
 * The "user" plugin: the player's account, login and cloud save.
 */
public interface UserInterface {

    /** What started a login. */
    enum LoginTrigger {
        /**
         * The only trigger defined, which callers pass to the callback form of login.
         */
        BACKGROUND_LOGIN_FROM_INIT
    }

    /** Logs in and answers when done. */
    PluginResult2 login(Activity activity, HashMap<String, Object> params);

    void login(Activity activity, String extraInfo, LoginTrigger trigger, PluginCallback callback);

    /** OK with the current user, when there is one. */
    PluginResult2 getSkynetUser();

    boolean isAuthorized();

    boolean hasUserPasswordSet();

    Object getExtendValue(String key);

    void onErrorReportEvent(String event);

    /**
     * Cloud save uploads raw bytes with a token, and download takes only the token.
     */
    void saveGameDocument(String token, byte[] data, Skynet.SaveGameDataCallback callback);

    void downloadGameDocument(String token, Skynet.DownloadGameDataCallback callback);

    void showBindPhoneView(Activity activity, boolean force, Skynet.CallBack callback);

    void showLoginView(Activity activity, Map<String, Object> params, Skynet.LoginListener listener);

    void updateUser(String nickName, String newPassword, String oldPassword,
            Skynet.SkynetCallBack callback);

    /**
     * The PluginCallback twin of the updateUser above.
     */
    void updateUser(String nickName, String newPassword, String oldPassword,
            PluginCallback callback);
}
