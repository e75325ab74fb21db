/*
 * Declares calls that show a notice board anchored on an activity and configured by a map, and
 * that hide the scrolling notice again.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import java.util.HashMap;

/**
 * The AGSDK notice plugin ("tencent_agsdk", also asked for as "agsdk_notice").
 */
public interface AgsdkNoticeInterface {
    void showAGSDKNotice(Activity activity, int anchor, String noticeBoardId,
            HashMap<String, Object> config);

    void hideScrollNotice(Activity activity);
}
