/*
 * Runnable that hideScrollNotice posts to the UI thread; it tells the notice SDK to hide its
 * scrolling notice.
 */
package com.dornero.android.tencent.agsdk;

import com.tencent.agsdk.api.AGSDKApi;

final class HideNoticeTask implements Runnable {
    final AGSdkPlugin plugin;
    
    HideNoticeTask(AGSdkPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public final void run() {
        AGSDKApi.hideScrollNotice();
    }
}
