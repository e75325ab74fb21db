// Stand-in for the Tencent AGSDK's listener, outside code: what the game registers with AGSDKApi.setListener.
package com.tencent.agsdk.api;

public interface AGSDKListener {
    void OnNoticeNewNotify(int noticeNum);

    String OnCrashExtMessageNotify();
}
