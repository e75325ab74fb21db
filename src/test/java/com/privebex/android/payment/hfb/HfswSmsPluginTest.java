/*
 * Runs the shared carrier-channel checks for the "pay_hfb" plugin and adds two of its own. A paid
 * result must echo the order id under cpparam. SmsPaymentResultListener must turn a true result
 * into OK carrying its cpparam, and a false result into ERROR. The listener is driven directly
 * with the registry's plugin and a list that collects what it delivers.
 */
package com.privebex.android.payment.hfb;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Huafubao SMS ("pay_hfb"), the phone-bill method of any SIM. */
@Config(instrumentedPackages = "privebex.sandbox.hfb")
public class HfswSmsPluginTest extends CarrierChannelTest {
    public HfswSmsPluginTest() {
        super("", 0x4, 35, "", PluginResult.Status.ERROR);
    }

    /** The order id travels as merPriv and comes back as cpparam. */
    @Override
    protected void assertPaid(JsonObject details) {
        super.assertPaid(details);
        // The base check runs first, so the generic paid fields are verified before the cpparam
        // echo.
        assertEquals(details.get("order_id").getAsString(), details.get("cpparam").getAsString());
    }

    @Test
    public void resultMapsToPaidOrFailed() {
        HfswSmsPlugin plugin = (HfswSmsPlugin) PluginRegistry.getInstance(null).getPlugin("pay_hfb");
        List<PluginResult> got = new ArrayList<>();
        // The assertions read got with no waiting, so each onResult is expected to deliver its one
        // result before returning, in call order.
        new SmsPaymentResultListener(plugin, "cp1", got::add).onResult(true);
        new SmsPaymentResultListener(plugin, "cp2", got::add).onResult(false);
        assertEquals(PluginResult.Status.OK, got.get(0).getStatus());
        assertEquals("cp1", ((JsonObject) got.get(0).getRawMessage()).get("cpparam").getAsString());
        assertEquals(PluginResult.Status.ERROR, got.get(1).getStatus());
    }
}
