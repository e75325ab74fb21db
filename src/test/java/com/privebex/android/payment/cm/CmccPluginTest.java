/*
 * Runs the shared carrier purchase tests for China Mobile SMS and adds checks of ownership and of
 * the paid details. It also tests the exit dialog and how the SDK's result codes map to statuses.
 * Unpaid and paid purchases are told apart through PriveBex.isProductPurchased for GOLD100.
 */
package com.privebex.android.payment.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.privebex.android.PriveBex;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** China Mobile SMS ("pay_cm") with config pay "cm" and a China Mobile SIM. */
@Config(instrumentedPackages = "privebex.sandbox.cm")
public class CmccPluginTest extends CarrierChannelTest {
    public CmccPluginTest() {
        super("cm", 0x8, 1, "46000", PluginResult.Status.CANCEL);
    }

    /** Unpaid is cancelled; the activation flag of the cmCode (isProductPurchased) stays off. */
    @Override
    protected void assertUnpaid(PluginResult result) {
        super.assertUnpaid(result);
        // After an unpaid purchase, GOLD100 must still not count as purchased.
        assertFalse(PriveBex.isProductPurchased(GOLD100));
    }

    /** 100 gold is consumable: only the carrier's activation flag of its cmCode says purchased. */
    @Override
    protected void assertPaid(JsonObject details) {
        super.assertPaid(details);
        assertTrue(PriveBex.isProductPurchased(GOLD100));
        // the channel of the carrier SDK's Charge.xml; the server order id, padded to 16
        assertEquals("40000000", details.get("o_channel").getAsString());
        // cpparam is order_id left-padded with '0' to 16 characters: %16s pads with spaces on the
        // left and replace turns them into zeros, so "12345" becomes "0000000000012345". An id of
        // 16 characters or more is left as it is.
        String orderId = details.get("order_id").getAsString();
        assertEquals(String.format("%16s", orderId).replace(' ', '0'), details.get("cpparam").getAsString());
    }

    @Test
    public void exitDialogAnswersConfirmAndCancel() throws Exception {
        assertExitDialogAnswersConfirmAndCancel();
    }

    @Test
    public void resultCodesMapToPaidCancelledFailed() {
        CmccPlugin plugin = (CmccPlugin) PluginRegistry.getInstance(null).getPlugin("pay_cm");
        List<PluginResult.Status> got = new ArrayList<>();
        // Codes 1 and 4 both map to OK, 3 to CANCEL and 2 to ERROR; the list keeps the order in
        // which the codes are fed.
        for (int code : new int[] {1, 4, 3, 2}) {
            new PayCallback(plugin, pay.game, r -> got.add(r.getStatus())).onResult(code, "002", null);
        }
        assertEquals(List.of(PluginResult.Status.OK, PluginResult.Status.OK, PluginResult.Status.CANCEL,
                PluginResult.Status.ERROR), got);
    }
}
