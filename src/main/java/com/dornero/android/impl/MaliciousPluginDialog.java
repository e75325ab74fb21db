/*
 * Runnable that shows a non-cancelable alert naming a detected blacklisted app, whose only button
 * exits the application.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;

final class MaliciousPluginDialog implements Runnable {
	
	final String appName;
	final Activity activity;
	
	MaliciousPluginDialog(String appName, Activity activity) {
		super();
		this.appName = appName;
		this.activity = activity;
	}

	public final void run() {
		String title = AppBlacklistChecker.resources.getString("malicious_plugin_tip_title");
		String msg = AppBlacklistChecker.resources.getString("malicious_plugin_tip_content");
		// The content text's %s is replaced by the app name in curly quotes, so Foo becomes “Foo”;
		// with no name the placeholder is simply removed.
		if (appName != null && !"".equals(appName)) {
			msg = msg.replaceAll("%s", (new StringBuilder()).append("\u201C").append(appName).append("\u201D").toString());
		} else {
			msg = msg.replaceAll("%s", "");
		}
		// Checked before any builder is made, so no dialog is attached to an activity that is
		// closing.
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setCancelable(false);
		builder.setMessage(msg);
		builder.setPositiveButton(AppBlacklistChecker.resources.getString("EXIT"), (new MaliciousPluginExitListener(this)));
		builder.show();
	}
}
