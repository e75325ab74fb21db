/*
 * Upper-cases the redeem code field after each edit; the other two TextWatcher hooks are empty.
 */
package com.privebex.android.payment.redeem.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the code field in capitals, the form in which codes are issued.
 */
final class InputTextWatcher implements TextWatcher {
	final RedeemDialog redeemDialog;

	InputTextWatcher(RedeemDialog redeemDialog) {
		this.redeemDialog = redeemDialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// toUpperCase uses the default locale; digits and symbols are left alone, so "ab-12"
		// becomes "AB-12".
		String upper = text.toUpperCase();
		// Replacing the text calls this again; it then finds nothing to change.
		if (!upper.equals(text)) {
			s.replace(0, s.length(), upper);
		}
	}
}
