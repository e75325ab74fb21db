/*
 * Listener installed on the notice SDK when an activity is created. It ignores new-notice counts
 * and answers crash callbacks with a fixed string.
 */
package com.dornero.android.tencent.agsdk;

import com.tencent.agsdk.api.AGSDKListener;

final class NoticeListener implements AGSDKListener {
    
    NoticeListener() {}

    // 新公告通知，不做处理
    public final void OnNoticeNewNotify(final int NoticeNum) { 
    }

    // 崩溃回调接口
    public final String OnCrashExtMessageNotify() { 
        return "Finished";
    }
}
