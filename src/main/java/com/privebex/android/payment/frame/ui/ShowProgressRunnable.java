/*
 * Replaces the activity's loadingDialog with a new progress dialog that cannot be cancelled and
 * shows the given message; it must run on the UI thread.
 */
package com.privebex.android.payment.frame.ui;

import android.app.ProgressDialog;
import android.view.WindowManager;

/**
 * 显示当前等待请求的进度提示
 */
final class ShowProgressRunnable implements Runnable {

    final PriveBexActivity activity;
    final String message;

    ShowProgressRunnable(PriveBexActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        activity.loadingDialog = new ProgressDialog(activity);
        activity.loadingDialog.setMessage(message);
        activity.loadingDialog.setCancelable(false);
        try {
            // BadTokenException comes when the activity window is gone; it is swallowed, so
            // nothing is shown while loadingDialog still references the new dialog.
            activity.loadingDialog.show();
        } catch (WindowManager.BadTokenException _ex) {
        }
    }
}
