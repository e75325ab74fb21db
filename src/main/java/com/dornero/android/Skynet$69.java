package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;

import java.util.HashMap;

/**
 * Shows a notice through the "tencent_agsdk" plugin with a show type, board id and extras.
 */
final class Skynet$69 implements Runnable {
    final Activity val$activity;
    final HashMap val$extras;
    final String val$noticeBoardId;
    final int val$noticeShowType;

    Skynet$69(Activity activity, int i, String str,HashMap extras) {
        this.val$activity = activity;
        this.val$noticeShowType = i;
        this.val$noticeBoardId = str;
        this.val$extras = extras;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run().
     */
    public final void run() {
        ((AgsdkNoticeInterface) PluginManager.getInstance((Context) null).getPlugin("tencent_agsdk")).showAGSDKNotice(this.val$activity, this.val$noticeShowType, this.val$noticeBoardId, this.val$extras);
    }
}
