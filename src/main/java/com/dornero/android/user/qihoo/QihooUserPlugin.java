/*
 * Signs the player in through the 360 game centre's container activity and keeps the returned user
 * id and access token, which isAuthorized and getQihooUserId read. login builds the intent with
 * the current orientation and the login function code, and Matrix calls back with a JSON string.
 * Only an error_code of 0 together with a content object counts as a session. Anything else is
 * reported as ERROR with the raw answer, and every answer goes out through postResult.
 */
package com.dornero.android.user.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultCode;
import com.s1.lib.plugin.leisure.interfaces.QihooInterface;

import org.json.JSONObject;

/**
 * The "user_qihoo_sns" plugin: signs in through the 360 game centre's login screen (Matrix) and
 * keeps the session, the 360 user id and access token, that 360 pay needs.
 */
public class QihooUserPlugin extends Plugin implements QihooInterface {

    /** The game centre's login screen (its pay screen is 1025). */
    private static final int FUNCTION_CODE_LOGIN = 257;

    /**
     * Written in the Matrix callback and read by other calls; volatile makes the latest write
     * visible to any thread.
     */
    private volatile String userId;
    private volatile String accessToken;

    @Override
    protected void onInitialize(Context context) {
    }

    /** The game centre needs no set-up before its screens are opened. */
    @Override
    public void init() {
    }

    @Override
    public boolean isAuthorized() {
        // Both fields must be set; they stay null until a login answer carries error_code 0 with
        // both keys.
        return userId != null && accessToken != null;
    }

    @Override
    public String getQihooUserId() {
        return userId;
    }

    /** OK with the session's JSON ({access_token, id}) once signed in; ERROR with the screen's answer. */
    @Override
    public void login(Activity activity, String extraInfo, final PluginCallback callback) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        // True only for landscape, so portrait or an undefined orientation both give false.
        intent.putExtra("screen_orientation",
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        intent.putExtra("function_code", FUNCTION_CODE_LOGIN);
        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject content = json.optJSONObject("content");
                    // optInt defaults to -1, so a missing error_code is a failure; for example
                    // {"error_code":0,"content":{"access_token":"t","id":"9"}} is a session, while
                    // {"error_code":4} falls through to ERROR.
                    if (json.optInt("error_code", -1) == 0 && content != null) {
                        // getString throws when a key is absent, which lands in the catch and
                        // reports ERROR.
                        accessToken = content.getString("access_token");
                        userId = content.getString("id");
                        postResult(callback, new PluginResult2(ResultCode.OK, content.toString()));
                        return;
                    }
                } catch (Exception e) {
                    // not a session: reported below
                }
                // Reached for a non-zero code, missing content, a missing key, or data that does
                // not parse as JSON.
                postResult(callback, new PluginResult2(ResultCode.ERROR, data));
            }
        });
    }
}
