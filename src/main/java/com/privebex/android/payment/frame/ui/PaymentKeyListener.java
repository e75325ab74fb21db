/*
 * Blocks the back key on a payment dialog until activity.chargeCompleted is true: the key-up of
 * back shows the exit dialog and is consumed with true, while all other events return false and
 * reach the dialog's normal handling.
 */
package com.privebex.android.payment.frame.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.privebex.lib.util.Logger2;

final class PaymentKeyListener implements DialogInterface.OnKeyListener {

	final PriveBexActivity activity;
	
	PaymentKeyListener(PriveBexActivity activity2) {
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
