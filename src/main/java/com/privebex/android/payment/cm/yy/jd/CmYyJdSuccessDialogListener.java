/*
 * Handles the confirm button of the success dialog by finishing the plugin with OK and the result
 * object given at construction. That object holds either resCode and resMsg or the SMS status and
 * order id, depending on which path built it.
 */
package com.privebex.android.payment.cm.yy.jd;

import com.google.gson.JsonObject;
import com.privebex.lib.dialog.PayConfirmationDialog;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.util.Logger2;

final class CmYyJdSuccessDialogListener implements PayConfirmationDialog.PayDialogCallback {

	final CmYyJdPlugin plugin;
	final JsonObject resultObject;
	
    CmYyJdSuccessDialogListener(CmYyJdPlugin plugin, JsonObject resultObject) {
        this.plugin = plugin;
        this.resultObject = resultObject;
    }


    @Override
    public final void onConfirm() {
        Logger2.debug("CmYyJdPlugin", "showPaySuccessDialog ok button onClick");
        CmYyJdPlugin.finishWithResult(plugin, resultObject, PluginResult.Status.OK);
    }

    /**
     * Cancel and dismiss do not finish the plugin; only the confirm button delivers the result.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onDismiss() {
    }
    
    

}
