/*
 * Runnable for WebDialog that removes its global layout listener through a reflective
 * removeOnGlobalLayoutListener call, clears the field on success, and dismisses the dialog either
 * way, printing any removal error.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.ViewTreeObserver;

final class DismissTask implements Runnable {
	
	DismissTask(WebDialog webdialog) {
		dialog = webdialog;
	}
	
	@Override
    public final void run() {
		try {
			ViewTreeObserver viewTreeObserver = dialog.webView.getViewTreeObserver();
			ViewTreeObserver.class
					.getDeclaredMethod("removeOnGlobalLayoutListener", new Class[] { ViewTreeObserver.OnGlobalLayoutListener.class })
					.invoke(viewTreeObserver, new Object[] { dialog.layoutListener });
			dialog.layoutListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.dismiss();
    }

	final WebDialog dialog;	
}
