/*
 * Remembers the activity and notice board of a showAGSDKNotice call. Once the config allows
 * notices, it posts a ShowNoticeTask so the board's notices are shown on that activity's UI
 * thread.
 */
package com.dornero.android.tencent.agsdk;

import android.app.Activity;

final class NoticeBoardCallback implements AGSdkPlugin.NoticeReadyCallback {
    final AGSdkPlugin plugin;
    final Activity activity;
    final String noticeBoardId;
    
    NoticeBoardCallback(AGSdkPlugin plugin, Activity activity, final String noticeBoardId) {
        this.plugin = plugin;
        this.activity = activity;
        this.noticeBoardId = noticeBoardId;
    }
    
    @Override
    public final void onNoticeReady() {
        activity.runOnUiThread(new ShowNoticeTask(this));
    }
}
