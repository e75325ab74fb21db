/*
 * Turns a plugin result into a Skynet.SinaCallback call. On OK, the "result" object in the JSON
 * message is mapped to Skynet.SinaUsers and handed to onSinaUsersGot; any other outcome goes to
 * onFailed.
 */
package com.dornero.android;

import com.s1.json.core.JsonMapper;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONObject;

class SnsPluginResultHandler implements PluginCallback {
    Skynet.SinaCallback mCallback;

    SnsPluginResultHandler(Skynet.SinaCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (result.getResultCode() == PluginResult2.ResultCode.OK) {
            Skynet.SinaUsers users = null;

            try {
                String text = result.getMessage();
                JSONObject json = new JSONObject(text);
                JSONObject results = null;
                boolean flag = json.has("result");
                // A missing "result" key, or one holding a string or array, leaves results null,
                // which ends in onFailed with the format error.
                if (flag) {
                    Object obj = json.get("result");
                    if (obj instanceof JSONObject) {
                        results = (JSONObject) obj;
                    }
                }

                if (results != null) {
                    JsonMapper jm = new JsonMapper();
                    users = jm.fromJson(results.toString(), Skynet.SinaUsers.class);
                }
            } catch (Exception e) {
                if (SdkConfig.DEBUG) {
                    e.printStackTrace();
                }
            }

            // With no callback the result is dropped.
            if (mCallback != null) {
                if (users != null) {
                    mCallback.onSinaUsersGot(users);
                } else {
                    mCallback.onFailed("json format error!!!");
                }
            }

        } else {
            if (mCallback != null) {
                mCallback.onFailed(result.getMessage());
            }
        }

    }

}
