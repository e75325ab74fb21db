/*
 * Holds the four notice arguments from construction and passes them unchanged to the
 * "tencent_agsdk" plugin when run. They go in the order activity, show type, board id, extras.
 * extras is a raw HashMap, so its keys and value types are whatever the caller put in.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;

import java.util.HashMap;

/**
 * Shows a notice through the "tencent_agsdk" plugin with a show type, board id and extras.
 */
final class ShowAgsdkNoticeTask implements Runnable {
    final Activity activity;
    final HashMap extras;
    final String noticeBoardId;
    final int noticeShowType;

    ShowAgsdkNoticeTask(Activity activity, int i, String str,HashMap extras) {
        this.activity = activity;
        this.noticeShowType = i;
        this.noticeBoardId = str;
        this.extras = extras;
    }

    /**
     * No try here: a missing plugin or failed cast throws out of run().
     */
    public final void run() {
        ((AgsdkNoticeInterface) PluginManager.getInstance((Context) null).getPlugin("tencent_agsdk")).showAGSDKNotice(this.activity, this.noticeShowType, this.noticeBoardId, this.extras);
    }
}
