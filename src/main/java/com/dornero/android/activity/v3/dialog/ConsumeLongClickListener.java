/*
 * Reports every long click on the web view as handled by returning true, so nothing else acts on
 * it.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
	
	ConsumeLongClickListener(ActivityWebView activitywebview) {
		owner = activitywebview;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
	
	final ActivityWebView owner;
}
