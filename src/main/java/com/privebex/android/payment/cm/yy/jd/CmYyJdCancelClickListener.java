/*
 * Handles the close button of the payment confirmation dialog by dismissing the dialog, reporting
 * the cancellation and recording a statistics event.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.view.View;

import com.privebex.lib.http.PayStatistics;
import com.privebex.lib.internal.Callback;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

final class CmYyJdCancelClickListener implements View.OnClickListener {

	final CmYyJdPlugin plugin;
	final Callback callback;

	CmYyJdCancelClickListener(CmYyJdPlugin plugin, Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		Logger2.debug("CmYyJdPlugin", "showPayDialog close button onClick");
		Logger2.debug("CmYyJdPlugin", "cm_yy_jd user cancel!!! ");
		plugin.payDialog.dismiss();
		// With noNetwork set, the outcome goes to callback as onError with a null argument, and a
		// null callback means only the statistics event is recorded. Otherwise the plugin finishes
		// with CANCEL.
		if (plugin.noNetwork) {
			Logger2.debug("CmYyJdPlugin", "cmyyjd showDialog cancel hasNoNet.");
			if (callback != null) {
				callback.onError(null);
			}
		} else {
			Logger2.debug("CmYyJdPlugin", "cmyyjd showDialog cancel hasNet.");
			CmYyJdPlugin.finishWithMessage(plugin, "User cancel", PluginResult.Status.CANCEL);
		}
		PayStatistics.reportEventWithParam(plugin.payId, PayStatistics.eventCodeX001204, plugin.methodId);
	}
}
