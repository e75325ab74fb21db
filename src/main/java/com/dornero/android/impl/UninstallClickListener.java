/*
 * Dialog click handler that asks the system to uninstall the app's own package and then ends the
 * current process.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.internal.ChannelManager;

final class UninstallClickListener implements
    android.content.DialogInterface.OnClickListener {

  final SkynetPlugin plugin;

  UninstallClickListener(SkynetPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Ask the system to uninstall this package, then end the process
    Uri packageURI =
        Uri.parse("package:"
            + plugin.getApplicationContext().getPackageName());
    Intent uninstallIntent =
        new Intent(Intent.ACTION_DELETE);
    uninstallIntent.setData(packageURI);
    ChannelManager.getInstance().getCurrentActivity()
        .startActivity(uninstallIntent);
    // Killed right after startActivity returns, so the app stops without waiting for the outcome
    // of the uninstall screen.
    android.os.Process
        .killProcess(android.os.Process.myPid());
  }
}
