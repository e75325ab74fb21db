package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;

/**
 * Hides the scrolling notice for the given activity through the "tencent_agsdk" plugin.
 */
final class Skynet$70 implements Runnable {
    final Activity val$activity;

    Skynet$70(Activity activity) {
        this.val$activity = activity;
    }

    public final void run() {
        ((AgsdkNoticeInterface) PluginManager.getInstance((Context) null).getPlugin("tencent_agsdk")).hideScrollNotice(this.val$activity);
    }
}
