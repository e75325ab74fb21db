/*
 * Main-thread handler that opens an overlay web page dialog for message code 1. The dialog is 300
 * by 400 dp in portrait and 600 by 250 dp in landscape. The message object must be a map of
 * strings with title and content keys, and the content is loaded as HTML after the dialog is
 * shown. Other codes are ignored.
 */
package com.privebex.android.payment.frame.ui;

import android.os.Handler;
import android.os.Message;

import com.privebex.android.webview.WebPageDialog;
import com.privebex.lib.util.AssetChecker;

import java.util.HashMap;

final class DialogHandler extends Handler {

    final PriveBexActivity activity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on the UI thread for the dialog work in handleMessage.
     */
    DialogHandler(PriveBexActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int width = AssetChecker.dipToPx(activity, 300f);
                int height = AssetChecker.dipToPx(activity, 400f);
                if (activity.isLandscape()) {
                    width = AssetChecker.dipToPx(activity, 600f);
                    height = AssetChecker.dipToPx(activity, 250f);
                }
                activity.overlayDialog = new WebPageDialog(activity, activity.resourceLoader, true, false, width, height);
                HashMap<String, String> map = (HashMap<String, String>) msg.obj;
                activity.overlayDialog.setTitle(map.get("title"));
                activity.overlayDialog.show();
                activity.overlayDialog.loadHtml(map.get("content"));
                break;
        }
    }
}
