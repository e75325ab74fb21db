/*
 * Base for the per-channel joint-payment tests. Each subclass passes its plugin id, the method's
 * flag bit and the method id. startOnce writes the channel and default method list into the
 * config, then starts and auto-logs in the game and waits until the payment plugin knows the
 * method. The game is static, so later tests of the class reuse it. buy starts a purchase, takes
 * the payment activity, and loops over the subclass's answer hook until the game's purchase
 * callback reports.
 */
package com.dornero.android.payment.ledou;

import static com.dornero.android.activity.GameFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornero.android.Skynet;
import com.dornero.android.activity.GameFixture;
import com.dornero.android.example.ExampleGameActivity;
import com.google.gson.JsonObject;
import com.privebex.android.PayFixture;
import com.privebex.android.payment.CarrierChannelTest;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.plugin.PluginRegistry;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;
import standin.BillingSwitch;

/**
 * A payment plugin registered at run time by a joint-operation channel (config openJointOperatePay
 * names its game-side plugin): the game starts as usual, "pay_ledou" registers the channel's method
 * with the payment SDK, and the game buys 100 gold with it (the only method of this build,
 * default_p_list). One test class per channel, each in a sandbox of its own (@Config
 * instrumentedPackages) so the SDK starts with it.
 */
public abstract class JointPaymentTest {
    protected static final String GOLD100 = CarrierChannelTest.GOLD100;
    /**
     * Static and set only once, so every test of a class shares one started game, and only
     * BillingSwitch.paid is reset between tests.
     */
    private static ExampleGameActivity game;
    protected final List<String> got = new CopyOnWriteArrayList<>();
    protected ActivityController<Activity> payment;
    private final String pluginId;
    private final long flag;
    private final int methodId;

    protected JointPaymentTest(String pluginId, long flag, int methodId) {
        this.pluginId = pluginId;
        this.flag = flag;
        this.methodId = methodId;
    }

    @Before
    public void startOnce() throws Exception {
        // Reset before the early return, so every test starts unpaid even when the game is already
        // running.
        BillingSwitch.paid = false;
        if (game != null) {
            return;
        }
        CarrierChannelTest.config("openJointOperatePay", pluginId);
        // default_p_list takes the flag as a hex string, so a flag of 0x20 is written as "20".
        CarrierChannelTest.config("default_p_list", Long.toHexString(flag));
        // the game initializes the SDK as it starts; it logs in as a game starting with auto-login does
        game = GameFixture.start();
        GameFixture.autoLogin(game);
        await(() -> PaymentPlugin.getInstance().getMethod(methodId) != null);
    }

    /** The channel's method is registered under its plugin's name and its flag is supported. */
    protected void assertRegistered(Class<?> pluginClass) {
        assertTrue(pluginClass.isInstance(PluginRegistry.getInstance(null).getPlugin(PaymentPlugin.getInstance().getMethod(methodId).pluginName)));
        // supported_p_list holds a Long bitmask. The AND is non-zero only when the channel's bit
        // is set.
        assertTrue((((Long) com.privebex.lib.internal.SkynetContext.getInstance().getValue("supported_p_list")) & flag) != 0);
    }

    /** Buys 100 gold as the game does; the game's answer ("ok id" / "failed id msg"). */
    protected String buy() throws Exception {
        got.clear();
        Skynet.purchaseProduct(game, GOLD100, GameFixture.purchases(got));
        payment = new PayFixture().paymentActivity();
        // The payment screen must open for this channel's method, passed in the "method" extra; -1
        // means the extra is missing.
        assertEquals(methodId, payment.getIntent().getIntExtra("method", -1));
        // Runs at most 1000 rounds of answer and idle, ending as soon as the game's callback adds
        // its first answer.
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            answer();
            PayFixture.idle();
        }
        assertTrue("no answer", !got.isEmpty());
        return got.get(0);
    }

    /** Whether the platform has the last order paid (the channel's server reports a paid one). */
    protected static boolean lastOrderPaid() {
        List<JsonObject> orders = PlatformServer.orders();
        // Reads the newest order's paymentstate; with no orders, get(-1) throws.
        return orders.get(orders.size() - 1).get("paymentstate").getAsBoolean();
    }

    /** Called while the payment waits: what the channel's screens need. */
    protected void answer() throws Exception {
    }
}
