/*
 * Receives the init config reply, casts it to InitConfig and passes it to the fake-config dialog
 * check; a failed request shows nothing.
 */
package com.dornero.android.impl;

import android.util.Log;

import com.privebex.lib.config.InitConfig;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class InitConfigCallback implements RequestCallback {
	@Override
	public void onSuccess(Object result) {
		if(SdkConfig.DEBUG) {
			Log.i("Environment", "" + result.toString());
		}
		
		InitConfigDialogs.showFakeConfigDialog((InitConfig)result);
	}

	@Override
	public void onFailure(ServerError msg) {
		
	}
	
}
