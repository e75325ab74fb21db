/*
 * Runnable wrapper that lets the tencent_agsdk hide call be scheduled; the Activity is captured at
 * construction and used when run.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.AgsdkNoticeInterface;

/**
 * Hides the scrolling notice for the given activity through the "tencent_agsdk" plugin.
 */
final class HideAgsdkScrollNoticeTask implements Runnable {
    /**
     * Held until run(), and the plugin receives this same reference.
     */
    final Activity activity;

    HideAgsdkScrollNoticeTask(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        ((AgsdkNoticeInterface) PluginManager.getInstance((Context) null).getPlugin("tencent_agsdk")).hideScrollNotice(this.activity);
    }
}
