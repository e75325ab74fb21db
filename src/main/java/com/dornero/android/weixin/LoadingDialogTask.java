/*
 * Runnable run on the main thread that shows a progress dialog in the given activity and stores it
 * in the manager's loadingDialog, where DismissDialogTask later dismisses it; a null activity only
 * logs an error.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.s1.lib.util.LogUtil;

final class LoadingDialogTask implements Runnable {
    final ShareTemplateManager owner;
    final Activity activity;

    LoadingDialogTask(ShareTemplateManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogUtil.debug("stst", "context:" + activity + "   :16973841");
        if (activity != null) {
            owner.loadingDialog = ProgressDialog.show(activity, null, "正在加载中，请稍候...");
        } else {
            Log.e("TemplateManager", "showLoadingDialog activity is empty");
        }
    }
}
