// Stand-in for the Tencent AGSDK, outside code: follows the game's activity and hands out the notices posted to a board.
package com.tencent.agsdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.agsdk.module.notice.NoticeModule;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AGSDKApi {
    /** Notices per board id; the stand-in has no notice server, so a test posts them here. */
    public static final Map<String, Vector<NoticeInfo>> boards = new HashMap<String, Vector<NoticeInfo>>();

    /** The activity last created or resumed: where NoticeModule shows a notice. */
    public static Activity current;

    public static Vector<NoticeInfo> getNoticeData(String noticeBoardId) {
        return boards.get(noticeBoardId);
    }

    /** Hides the notice NoticeModule shows. */
    public static void hideScrollNotice() {
        if (NoticeModule.showing != null) {
            NoticeModule.showing.dismiss();
            NoticeModule.showing = null;
        }
    }

    /**
     * The listener is dropped, so OnNoticeNewNotify and OnCrashExtMessageNotify are never called,
     * whereas the real SDK calls them.
     */
    public static void setListener(AGSDKListener listener) {
    }

    public static void onCreate(Activity activity) {
        current = activity;
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        current = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    public static void onNewIntent(Intent intent) {
    }
}
