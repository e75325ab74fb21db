// Stand-in for the Tencent AGSDK's notice module, outside code: shows the notice it is given in a plain dialog.
package com.tencent.agsdk.module.notice;

import android.app.AlertDialog;

import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.api.NoticeInfo;

public class NoticeModule {
    /** The notice on screen, until AGSDKApi.hideScrollNotice hides it. */
    public static AlertDialog showing;

    public static void showTextNoticeByData(NoticeInfo info) {
        if (AGSDKApi.current != null) {
            showing = new AlertDialog.Builder(AGSDKApi.current).setMessage(info.mNoticeContent)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
