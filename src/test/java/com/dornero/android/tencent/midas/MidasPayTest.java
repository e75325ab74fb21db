/*
 * Tests Midas pay on top of JointPaymentTest's buying steps. The WeChat login is completed by
 * starting the WXEntryActivity the plugin asked for. The test checks the token request sent to the
 * wallet paths and the 2-second timer the plugin starts when the pay screen returns. The timer
 * must produce one answer per payment: the SDK's answer if one arrives, otherwise "no call back".
 */
package com.dornero.android.tencent.midas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dornero.android.payment.ledou.JointPaymentTest;
import com.dornero.android.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.dornero.android.activity.GameFixture;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import platform.WalletPaths;
import standin.BillingSwitch;

/** Midas pay ("pay_midas", method 64) with the WeChat login token and the pay gateway's token. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privebex.sandbox.midas")
public class MidasPayTest extends JointPaymentTest {
    public MidasPayTest() {
        // The plugin name, the 0x800 value and method id 64 are handed to JointPaymentTest for its
        // buying steps.
        super("pay_midas", 0x800, 64);
    }

    /** WeChat (installed, so chosen over QQ) returns the login to the app's WXEntryActivity. */
    @Override
    protected void answer() throws Exception {
        // Reads the next activity the app asked to start. Only a WXEntryActivity intent is acted
        // on; anything else, or none, is ignored.
        Intent back = GameFixture.nextStartedActivity(PaymentPlugin.getInstance().getApplicationContext());
        if (back != null && back.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
            // Creating and resuming WXEntryActivity with the intent delivers the WeChat login back
            // into the payment.
            Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        }
    }

    @Test
    public void registeredAtStartAndPaysWithTheGatewaysToken() throws Exception {
        assertRegistered(MidasPay.class);
        // Unpaid, the buy fails with a message starting with "cancelled" after the product id.
        assertTrue(buy(), got.get(0).startsWith("failed " + GOLD100 + " cancelled"));
        assertFalse(lastOrderPaid());
        // The latest token request must carry a WeChat openid (prefix "wx_"), the payitem string
        // shown and weixin set to true.
        JsonObject token = WalletPaths.midasTokenRequests().get(WalletPaths.midasTokenRequests().size() - 1);
        assertTrue(token.toString(), token.get("openid").getAsString().startsWith("wx_"));
        assertEquals("2002*10*1", token.get("payitem").getAsString());
        assertTrue(token.get("weixin").getAsBoolean());
        BillingSwitch.paid = true;
        assertEquals("ok " + GOLD100, buy());
        assertTrue(lastOrderPaid());
        // Each of the two buys sent exactly one token request.
        assertEquals(2, WalletPaths.midasTokenRequests().size());
    }

    /**
     * Back from the pay screen a 2-second timer waits for the SDK's answer: an answer stops it, so
     * each payment is answered once; without one it answers "no call back".
     */
    @Test
    public void theTimeoutAnswersOnlyWithoutAnAnswer() {
        MidasPay pay = new MidasPay();
        List<String> got = new ArrayList<>();
        pay.payCallback = r -> got.add(r.getStatus() + " " + r.getMessage());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        for (boolean answered : new boolean[] {true, false}) {
            pay.callbackReceived = false; // as pay() starts each payment
            // With launchedUnipay set, onPause followed by onResume counts as returning from the
            // pay screen, and that starts the timer.
            pay.launchedUnipay = true;
            pay.onPause(activity);
            pay.onResume(activity);
            if (answered) {
                // The OK result goes through the result handler, which is expected to stop the
                // timer before it fires.
                new MidasPayResultHandler(new PayRequestWrapper(pay, 1, new HashMap(), new HashMap(), pay.payCallback))
                        .onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "paid"));
            }
            // Running the main looper for 3 seconds gets past the 2-second timer, so an unanswered
            // payment gets its timeout.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // The answered round gives only "OK paid" and the unanswered round only the timeout error.
        assertEquals(List.of("OK paid", "ERROR no call back"), got);
    }
}
