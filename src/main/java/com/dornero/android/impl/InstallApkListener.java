/*
 * Dialog button listener that starts installation of the APK file at the path captured at
 * construction, passing the application context from the updater's plugin to
 * NetworkUtils.installApk.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.utils.NetworkUtils;

import java.io.File;

final class InstallApkListener implements DialogInterface.OnClickListener {

	final AppUpdater updater;
	final String path;
	
	InstallApkListener(AppUpdater updater, String path) {
		super();
		this.updater = updater;
		this.path = path;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		NetworkUtils.installApk(updater.plugin.getApplicationContext(), new File(path));
	}

}
