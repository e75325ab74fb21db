/*
 * Runnable posted to the main-thread handler that dismisses the manager's loading dialog if one
 * was ever shown.
 */
package com.dornero.android.weixin;

final class DismissDialogTask implements Runnable {
    final ShareTemplateManager owner;

    DismissDialogTask(ShareTemplateManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.loadingDialog != null) {
            owner.loadingDialog.dismiss();
        }
    }
}
