/*
 * Waits for a package broadcast whose data string is "package:" followed by the expected package
 * name, then closes the install plugin dialog and resumes payment through commonPayAction.
 * Broadcasts for other packages are ignored.
 */
package com.privebex.android.payment.frame.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageInstallReceiver extends BroadcastReceiver {

    final PriveBexActivity activity;
    final String packageName;

    PackageInstallReceiver(PriveBexActivity payActivity, String packageName) {
        activity = payActivity;
        this.packageName = packageName;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getDataString();
        if (action.replace("package:", "").equals(packageName)) {
            activity.closeInstallPluginDialog();
            activity.commonPayAction();
        }
    }
}
