/*
 * Runs the shared carrier-channel checks for "pay_tencent_sms" with a SIM of operator code 46000,
 * where a paid result must report pay method 111 and an external trade id. It then switches the
 * SIM to 46003 and 46001 and checks that each is paid under its own method id. Result codes are
 * also fed straight into the per-carrier callbacks to check how they map to OK, CANCEL and ERROR.
 */
package com.privebex.android.payment.tencent_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.BillingSwitch;

/**
 * Tencent offline SMS ("pay_tencent_sms") for every carrier's SIM; with a China Mobile SIM it
 * pays through the MM base (the MM SMS SDK is present).
 */
@Config(instrumentedPackages = "privebex.sandbox.tencent_sms")
public class TencentSmsPluginTest extends CarrierChannelTest {
    public TencentSmsPluginTest() {
        super("cm", 0x200, 29, "46000", PluginResult.Status.ERROR);
    }

    @Override
    protected void assertPaid(JsonObject details) {
        // Replaces the base check rather than calling it, so only these two fields are verified
        // for this channel.
        assertEquals("111", details.get("paymethod").getAsString());
        assertFalse(details.get("ext_trade_id").getAsString().isEmpty());
    }

    @Test
    public void telecomAndUnicomSimsPayThroughTheirBases() throws Exception {
        // Makes both purchases in the loop come back paid.
        BillingSwitch.paid = true;
        for (String[] simAndMethod : new String[][] {{"46003", "114"}, {"46001", "113"}}) {
            // sim is the base class's field; setSim applies it to the application context before
            // each buy.
            sim = simAndMethod[0];
            setSim(PaymentPlugin.getInstance().getApplicationContext());
            PluginResult paid = buy();
            assertEquals(PluginResult.Status.OK, paid.getStatus());
            assertEquals(simAndMethod[1], ((JsonObject) paid.getRawMessage()).get("paymethod").getAsString());
        }
    }

    /** HE: 1 paid, 2 failed, other cancelled; timeouts (MM 1214, telecom/unicom 2) are failures. */
    @Test
    public void resultsMapToPaidCancelledFailed() {
        TencentSmsPlugin plugin = (TencentSmsPlugin) PluginRegistry.getInstance(null).getPlugin("pay_tencent_sms");
        List<PluginResult.Status> got = new ArrayList<>();
        // The plugin's handler is replaced so every result lands in got, in call order.
        plugin.resultHandler = r -> got.add(r.getStatus());
        // Codes 1, 3, 2 give OK, CANCEL, ERROR; 3 falls in the "other" case, which is cancel.
        for (int code : new int[] {1, 3, 2}) {
            new CmccPayCallback(plugin).onResult(code, "100 gold", null);
        }
        new MmPayCallback(plugin).onBillingFinish(1214, null, "timeout");
        // Only the code 2 passed to OnResult matters here; the runnable's strings and count just
        // let the callback be built.
        new TelecomPayCallBack(new TelecomPayRunnable(plugin, "o", "c", "g", "n", "100 gold", 1)).OnResult(2, "timeout");
        new UnicomPayCallBack(new UnicomPayRunnable(plugin, "o", "c", "g", "n", "100 gold", 1)).OnResult(2, "timeout");
        PluginResult.Status error = PluginResult.Status.ERROR;
        // Six statuses: the three codes, then the three timeouts, all three ERROR.
        assertEquals(List.of(PluginResult.Status.OK, PluginResult.Status.CANCEL, error, error, error, error), got);
    }
}
