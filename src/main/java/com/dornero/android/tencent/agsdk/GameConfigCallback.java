/*
 * Receives the game config reply. On success it replaces the cached config text and its fetch time
 * in preferences, which synGameConfig then reuses for a day. It then notifies the notice callback
 * if the config allows notices. On failure it only logs, so no notice is shown.
 */
package com.dornero.android.tencent.agsdk;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LogUtil;
import com.s1.lib.utils.PreferenceUtils;

final class GameConfigCallback implements RequestCallback {
    final AGSdkPlugin.NoticeReadyCallback callback;
    
    GameConfigCallback(AGSdkPlugin.NoticeReadyCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void onSuccess(Object response) {
        String nameForSave = "agsdk_plugin_game_config_data";
        String nameForSave1 = "agsdk_plugin_game_config_data_req_time";
        PreferenceUtils.remove(nameForSave);
        PreferenceUtils.remove(nameForSave1);
        // response.toString() is both cached and checked, so a response whose text is not the
        // expected JSON is cached but shows nothing.
        PreferenceUtils.putString(nameForSave, response.toString());
        PreferenceUtils.putLong(nameForSave1, System.currentTimeMillis());
        if (AGSdkPlugin.isShowAGNotict(response.toString())) {
            callback.onNoticeReady();
        }
    }
    
    @Override
    public final void onFailure(ServerError error) {
        LogUtil.error("AGSdkPlugin", "showAGSDKNotice requestGameConfigData error : " + error.toString());
    }
}
