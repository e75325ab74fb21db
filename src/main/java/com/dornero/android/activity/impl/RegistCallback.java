/*
 * Receives the result of a registration request started by RegistClickListener and reports it
 * through the owning RegistInfoDialogAction. Both paths re-enable the submit button and pass a
 * PluginResult2 to the owner's resultHandler. Success also saves the entered details and closes
 * the dialog.
 */
package com.dornero.android.activity.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class RegistCallback implements RequestCallback {
	final String name;
	final String phone;
	final RegistClickListener clickListener;

	RegistCallback(RegistClickListener clickListener, String fname,
			String phone) {
		this.clickListener = clickListener;
		this.name = fname;
		this.phone = phone;
	}
	@Override
	public final void onSuccess(Object obj) {
		this.clickListener.owner.handler.post(new ButtonEnableTask(this.clickListener.owner, true));
		this.clickListener.owner.resultHandler.onHandlePluginResult(new PluginResult2(
				PluginResult2.ResultCode.OK, obj));

		// Saving the submitted values on the activity lets bindViews prefill them the next time
		// the dialog opens.
		this.clickListener.owner.activity.name = this.name;
		this.clickListener.owner.activity.phone_number = this.phone;
		this.clickListener.owner.dialog.dismiss();
	}

	@Override
	public final void onFailure(ServerError se) {
		this.clickListener.owner.handler.post(new ButtonEnableTask(this.clickListener.owner, true));
		// An error code of -1 skips the toast, but the ERROR result is still delivered below.
		if (se.err_code != -1) {
			this.clickListener.owner.mainHandler.post(new ToastTask(this.clickListener.owner, se
					.toString()));
		}
		this.clickListener.owner.resultHandler.onHandlePluginResult(new PluginResult2(
				PluginResult2.ResultCode.ERROR, se));
	}
}
