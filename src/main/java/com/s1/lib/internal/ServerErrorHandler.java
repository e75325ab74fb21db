/*
 * Shows only err_detail in a short toast; the given context is held until the post runs.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a server error to the player.
 */
public final class ServerErrorHandler {

	private ServerErrorHandler() {
	}

	/** Posts a toast with the error text to the main thread, so it may be called from any thread. */
	public static void handle(final Context context, final ServerError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, error.err_detail, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
