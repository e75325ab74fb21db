/*
 * Runs the shared carrier tests for the China Telecom e-store channel. The plugin starts the SDK's
 * activity for a result. answer() takes that request from the payment activity, checks that it
 * targets CTEStoreSDKActivity, runs the activity and feeds its result code and intent back to the
 * payment activity. A unit test checks isTransactionSuccess directly.
 */
package com.privebex.android.payment.cte.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.estore.ui.CTEStoreSDKActivity;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** China Telecom e-store ("pay_cte") with a China Telecom SIM: the SDK's screen answers for a result. */
@Config(instrumentedPackages = "privebex.sandbox.cte")
public class SmsCtePluginTest extends CarrierChannelTest {
    public SmsCtePluginTest() {
        super("ct", 0x20, 4, "46003", PluginResult.Status.ERROR);
    }

    /** Runs the SDK's screen the plugin started and hands its result back to the payment screen. */
    @Override
    protected void answer() {
        // Taking the next started intent consumes it, so each SDK screen is answered once; it is
        // null until the plugin starts one, and then the round does nothing.
        ShadowActivity.IntentForResult started = shadowOf(payment.get()).getNextStartedActivityForResult();
        if (started != null) {
            assertEquals(CTEStoreSDKActivity.class.getName(), started.intent.getComponent().getClassName());
            // The result is read after setup, so whatever the screen set up to its resumed state
            // is handed back.
            Activity sdk = Robolectric.buildActivity(CTEStoreSDKActivity.class, started.intent).setup().get();
            shadowOf(payment.get()).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        }
    }

    /** resultCode 0 is paid; -1 (not sent), another code (failed) or no data (back) are not. */
    @Test
    public void resultCodesMapToPaidOrNot() {
        SmsCtePlugin plugin = (SmsCtePlugin) PluginRegistry.getInstance(null).getPlugin("pay_cte");
        // Only the resultCode extra 0 counts as paid; a null intent must give false rather than
        // fail.
        assertTrue(plugin.isTransactionSuccess(0, Activity.RESULT_OK, new Intent().putExtra("resultCode", 0)));
        assertFalse(plugin.isTransactionSuccess(0, Activity.RESULT_CANCELED, new Intent().putExtra("resultCode", -1)));
        assertFalse(plugin.isTransactionSuccess(0, Activity.RESULT_CANCELED, new Intent().putExtra("resultCode", 2)));
        assertFalse(plugin.isTransactionSuccess(0, Activity.RESULT_CANCELED, null));
    }
}
