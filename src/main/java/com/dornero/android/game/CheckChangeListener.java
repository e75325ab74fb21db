/*
 * Receives check-state changes from a compound button tied to a PrivacyDialog and takes no action
 * on them.
 */
package com.dornero.android.game;

import android.widget.CompoundButton;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	CheckChangeListener(PrivacyDialog dialog) {
		this.dialog = dialog;
	}

	final PrivacyDialog dialog;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
