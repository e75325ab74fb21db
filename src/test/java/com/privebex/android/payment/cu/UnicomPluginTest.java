/*
 * Runs the shared carrier tests for China Unicom SMS, plus a purchase with the use_cu_modify
 * option set. It also maps the flags of both result listeners, SmsCallbackListener and
 * UnipayListener, to statuses.
 */
package com.privebex.android.payment.cu;

import static org.junit.Assert.assertEquals;

import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;
import com.privebex.lib.plugin.PluginResultHandler;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** China Unicom SMS ("pay_cu") with config pay "cu" and a China Unicom SIM. */
@Config(instrumentedPackages = "privebex.sandbox.cu")
public class UnicomPluginTest extends CarrierChannelTest {
    public UnicomPluginTest() {
        super("cu", 0x40, 2, "46001", PluginResult.Status.CANCEL);
    }

    @Test
    public void modifiedBillingBuildsPayTheSameWay() throws Exception {
        // With this option the purchase must still end in CANCEL, the same unpaid answer as the
        // default path.
        config("use_cu_modify", "true");
        assertEquals(PluginResult.Status.CANCEL, buy().getStatus());
    }

    @Test
    public void resultFlagsMapToPaidCancelledFailed() {
        UnicomPlugin plugin = (UnicomPlugin) PluginRegistry.getInstance(null).getPlugin("pay_cu");
        List<PluginResult.Status> got = new ArrayList<>();
        PluginResultHandler handler = r -> got.add(r.getStatus());
        // SmsResult flags 1 and 3 both give OK, 4 gives CANCEL and 2 gives ERROR.
        for (int flag : new int[] {1, 3, 4, 2}) {
            new SmsCallbackListener(plugin, handler).SmsResult(flag, "");
        }
        // For UnipayListener, 9 and 15 give OK, 3 gives CANCEL and 2 gives ERROR, so flag 3 means
        // a different status than it does for SMS.
        for (int flag : new int[] {9, 15, 3, 2}) {
            // UnipayListener is an inner class, so it is created through the plugin instance.
            plugin.new UnipayListener(handler).PayResult("002", flag, "");
        }
        PluginResult.Status ok = PluginResult.Status.OK;
        PluginResult.Status cancel = PluginResult.Status.CANCEL;
        PluginResult.Status error = PluginResult.Status.ERROR;
        assertEquals(List.of(ok, ok, cancel, error, ok, ok, cancel, error), got);
    }
}
