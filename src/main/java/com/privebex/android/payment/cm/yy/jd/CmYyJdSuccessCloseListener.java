/*
 * Handles the close button of the success dialog by finishing the plugin with OK and the result
 * JSON captured at construction, which gives the same outcome as the confirm path in
 * CmYyJdSuccessDialogListener.
 */
package com.privebex.android.payment.cm.yy.jd;

import android.view.View;

import com.google.gson.JsonObject;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

final class CmYyJdSuccessCloseListener implements View.OnClickListener {
	
	final CmYyJdPlugin plugin;
	final JsonObject resultObject;

	CmYyJdSuccessCloseListener(CmYyJdPlugin plugin,
			JsonObject resultObject) {
		this.plugin = plugin;
		this.resultObject = resultObject;
	}

	@Override
	public final void onClick(View v) {
		Logger2.debug("CmYyJdPlugin", "showPaySuccessDialog close button onClick");
		CmYyJdPlugin.finishWithResult(plugin, resultObject,
				PluginResult.Status.OK);
	}
}
