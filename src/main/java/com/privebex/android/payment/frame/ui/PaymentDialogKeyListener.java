/*
 * Key listener for a payment dialog: while activity.chargeCompleted is false, releasing the back
 * key opens the exit dialog and returns true so the dialog ignores that key. Every other key, the
 * key-down event and any key after completion return false.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.privebex.lib.util.Logger2;

final class PaymentDialogKeyListener implements DialogInterface.OnKeyListener {

	final PriveBexActivity activity;
	
	PaymentDialogKeyListener(PriveBexActivity activity2) {
		activity = activity2;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		//补费页面屏蔽back按键
		boolean consumed = false;
		
		Logger2.debug("PriveBexActivity", keyCode+",isChangeOk:"+activity.chargeCompleted);
		if (!activity.chargeCompleted && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			activity.showExitDialog();
			consumed = true;
		}
		return consumed;
	}
	
}
