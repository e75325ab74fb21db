/*
 * Runnable posted by OrderDialog.dismissSelf that removes the dialog's global layout listener via
 * reflection and then dismisses it. A failed removal is printed and leaves layoutListener set, but
 * the dismiss still happens; a successful one clears the field.
 */
package com.dornero.android.activity.v3.dialog;

import android.view.ViewTreeObserver;

final class DismissFlowOrderTask implements Runnable {
	
	DismissFlowOrderTask(OrderDialog orderdialog) {
		owner = orderdialog;
	}

	@Override
    public final void run() {
		try {
			ViewTreeObserver viewTreeObserver = owner.webView.getViewTreeObserver();
			ViewTreeObserver.class
					.getDeclaredMethod("removeOnGlobalLayoutListener", new Class[] { ViewTreeObserver.OnGlobalLayoutListener.class })
					.invoke(viewTreeObserver, new Object[] { owner.layoutListener });
			owner.layoutListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.dismiss();
	}

	final OrderDialog owner;
}
