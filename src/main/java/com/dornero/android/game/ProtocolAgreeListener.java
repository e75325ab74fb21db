/*
 * Agree-button handler for the PrivacyDialog: it notifies the dialog's agree listener with its
 * check box, stores the agree flag only when that box is ticked, then dismisses the dialog.
 */
package com.dornero.android.game;

import android.content.DialogInterface;

import com.s1.lib.utils.PreferenceUtils;

final class ProtocolAgreeListener implements DialogInterface.OnClickListener {

	ProtocolAgreeListener(PrivacyDialog dialog) {
		this.dialog = dialog;
	}

	final PrivacyDialog dialog;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.agreeListener != null) {
			this.dialog.agreeListener.onClick(this.dialog.checkBox);
		}
		if (this.dialog.checkBox != null && this.dialog.checkBox.isChecked()) {
			PreferenceUtils.putBoolean("flow_prompt_agree_flag", true);
		}
		// Here dialog is the clicked DialogInterface parameter, not the PrivacyDialog field.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
