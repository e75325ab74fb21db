/*
 * Dialog button handler that ends the app by killing its own process.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;
import android.os.Process;

final class ExitAppClickListener implements DialogInterface.OnClickListener {
	 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		Process.killProcess(Process.myPid());
	}

}
