/*
 * Shows a short toast with a fixed message on the given activity. Toast needs a thread with a
 * Looper, usually the main thread.
 */
package com.dornero.android;

import android.app.Activity;
import android.widget.Toast;

final class NetworkUnavailableToastTask implements Runnable {
    NetworkUnavailableToastTask(Activity a) {
		this.mActivity=a;
		
	}
	private Activity mActivity;
    @Override
    public final void run() {
			Toast.makeText(mActivity, "网络未连接，请检查您的网络情况", Toast.LENGTH_SHORT).show();
				
			
    }
}
