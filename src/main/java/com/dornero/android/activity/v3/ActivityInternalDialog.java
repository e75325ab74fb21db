/*
 * WebDialog whose close hook, after the base close work, has the owning ActivityInternal report
 * return-to-game with code 2 and an empty message.
 */
package com.dornero.android.activity.v3;

import android.content.Context;

import com.dornero.android.activity.v3.dialog.WebDialog;

final class ActivityInternalDialog extends WebDialog {

	final ActivityInternal activity;

	ActivityInternalDialog(ActivityInternal activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onClose() {
		super.onClose();
		activity.notifyReturnToGame(activity.callback, 2, "");
	}

}
