/*
 * Runs the shared carrier tests for the China Telecom egame channel, plus the exit dialog and a
 * purchase against a failing SDK. The plugin holds the SDK's paid answer in paySuccessPending
 * until the payment screen regains the focus. answer() therefore reports focus gained in every
 * round where such an answer is pending.
 */
package com.privebex.android.payment.ct;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.google.gson.JsonObject;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.lib.plugin.PluginRegistry;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/** China Telecom egame ("pay_ct") with config pay "ct" and a China Telecom SIM. */
@Config(instrumentedPackages = {"privebex.sandbox.ct", "cn.egame.terminal.paysdk"})
public class TelecomPluginTest extends CarrierChannelTest {
    public TelecomPluginTest() {
        super("ct", 0x10, 3, "46003", PluginResult.Status.CANCEL);
    }

    // Looked up from the registry on every call rather than kept in a field.
    private static TelecomPlugin plugin() {
        return (TelecomPlugin) PluginRegistry.getInstance(null).getPlugin("pay_ct");
    }

    /** The SDK's paid answer is reported once the payment screen has the focus back. */
    @Override
    protected void answer() {
        // Polled each round; without the focus change the pending paid answer would never be
        // reported and buy would run out of rounds.
        if (plugin().paySuccessPending) {
            payment.windowFocusChanged(true);
        }
    }

    @Override
    protected void assertPaid(JsonObject details) {
        super.assertPaid(details);
        // Here cpparam is the order id unpadded, unlike the China Mobile channel.
        assertEquals(details.get("order_id").getAsString(), details.get("cpparam").getAsString());
        assertEquals("10000000", plugin().getPayChannelId());
    }

    @Test
    public void exitDialogAnswersConfirmAndCancel() throws Exception {
        assertExitDialogAnswersConfirmAndCancel();
    }

    /** The egame SDK answering failed (its stand-in answers paid or cancelled). */
    @Implements(EgamePay.class)
    public static class FailingEgamePay {
        @Implementation
        public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
            listener.payFailed(params, -1);
        }
    }

    @Test
    @Config(shadows = FailingEgamePay.class)
    public void failedPaymentIsAnError() throws Exception {
        assertEquals(PluginResult.Status.ERROR, buy().getStatus());
    }
}
