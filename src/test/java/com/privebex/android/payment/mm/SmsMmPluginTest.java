/*
 * Runs the shared carrier-channel checks for "pay_mm" with a SIM of operator code 46000. Paid
 * details must also carry a non-empty external trade id, a fixed external app id, and a cpparam
 * equal to the order id. A second test feeds billing codes straight into MmPurchaseListener and
 * collects the statuses in order.
 */
package com.privebex.android.payment.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.privebex.android.PayFixture;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** China Mobile MM by SMS ("pay_mm") with a China Mobile SIM. */
@Config(instrumentedPackages = "privebex.sandbox.mm")
public class SmsMmPluginTest extends CarrierChannelTest {
    public SmsMmPluginTest() {
        super("cm", 0x80, 5, "46000", PluginResult.Status.ERROR);
    }

    @Override
    protected void assertPaid(JsonObject details) {
        super.assertPaid(details);
        assertFalse(details.get("ext_trade_id").getAsString().isEmpty());
        assertEquals("300000000001", details.get("ext_app_id").getAsString());
        assertEquals(details.get("order_id").getAsString(), details.get("cpparam").getAsString());
    }

    /** 102, 104 and 1001 are paid; 401 and the other codes are errors (the SDK has no cancel). */
    @Test
    public void billingCodesMapToPaidOrFailed() throws Exception {
        SmsMmPlugin plugin = (SmsMmPlugin) PluginRegistry.getInstance(null).getPlugin("pay_mm");
        // Results can arrive after onBillingFinish returns, so the list must tolerate additions
        // while the loop below polls its size.
        List<PluginResult.Status> got = new CopyOnWriteArrayList<>();
        HashMap<String, String> info = new HashMap<>();
        // One info map with a TradeID is shared by every call.
        info.put("TradeID", "t1");
        for (int code : new int[] {102, 104, 1001, 401, 1002}) {
            new MmPurchaseListener(plugin, r -> got.add(r.getStatus()), "app").onBillingFinish(code, info);
        }
        // Idles at most 100 times and stops once all five statuses are in; if fewer arrive, the
        // equality below fails instead of the test hanging.
        for (int i = 0; i < 100 && got.size() < 5; i++) {
            PayFixture.idle();
        }
        PluginResult.Status ok = PluginResult.Status.OK;
        PluginResult.Status error = PluginResult.Status.ERROR;
        // Order matters: the expected list follows the code array, so 102, 104 and 1001 give OK,
        // and 401 and 1002 give ERROR.
        assertEquals(List.of(ok, ok, ok, error, error), got);
    }
}
