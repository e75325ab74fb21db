/*
 * Runs on the UI thread and shows each notice of the remembered board through the plugin's
 * showTextNoticeByData.
 */
package com.dornero.android.tencent.agsdk;

final class ShowNoticeTask implements Runnable {
    final NoticeBoardCallback noticeCallback;
    
    ShowNoticeTask(NoticeBoardCallback callback) {
        this.noticeCallback = callback;
    }
    
    @Override
    public final void run() {
        noticeCallback.plugin.showTextNoticeByData(noticeCallback.noticeBoardId);
    }
}
