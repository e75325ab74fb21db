/*
 * An activity page's script bridge on the older ConmonJs base. It keeps the ActivityInternal that
 * built it and the page's WebDialog, and uses the base class's onBeforeFirstCall hook to tell that
 * dialog the bridge is ready.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.webkit.WebView;

import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.dialog.WebDialog;
import com.dornero.android.activity.v3.jsv2.ConmonJs;

/**
 * Same readiness hook as the V2 bridge, built on the older bridge class.
 */
class ActivityInternalJs extends ConmonJs {

	/**
	 * The ActivityInternal that created this bridge. The dialog passed alongside it is the one
	 * that hears the readiness signal.
	 */
	final ActivityInternal owner;
	final WebDialog dialog;

	ActivityInternalJs(ActivityInternal owner, Activity activity, int activityId, ActivityContent content,
			WebView webView, WebDialog dialog) {
		super(activity, activityId, content, webView);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	protected final void onBeforeFirstCall() {
		// The base class decides when this hook fires. This bridge only forwards the signal to the
		// dialog.
		this.dialog.onJsReady();
	}
}
