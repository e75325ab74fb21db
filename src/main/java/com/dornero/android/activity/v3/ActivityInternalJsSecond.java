/*
 * The same readiness bridge as ActivityInternalJs, built on ConmonJsV2. It carries the owning
 * ActivityInternal and the WebDialog, and signals the dialog from the V2 base's onBeforeFirstCall
 * hook.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.webkit.WebView;

import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.dialog.WebDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJsV2;

/**
 * Tells the dialog that the script bridge is ready just before the first call goes through it.
 */
class ActivityInternalJsSecond extends ConmonJsV2 {

	final ActivityInternal owner;
	final WebDialog dialog;

	ActivityInternalJsSecond(ActivityInternal owner, Activity activity, int activityId, ActivityContent content,
			WebView webView, WebDialog dialog) {
		super(activity, activityId, content, webView);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	protected final void onBeforeFirstCall() {
		// The method is final, so no subclass can drop the dialog's readiness call.
		this.dialog.onJsReady();
	}
}
