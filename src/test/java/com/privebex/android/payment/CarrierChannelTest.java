/*
 * Base for per-carrier purchase tests. A subclass supplies the carrier name, a method bitmask, the
 * method id expected in the payment intent, a SIM operator and the status its channel gives when
 * unpaid. Before each test, the channel's values are written into ConfigLoader's map by reflection
 * and the SIM is set, and only then does the SDK start and the test wait for login. buy() calls
 * the payment plugin directly and checks the chosen method. It then pumps the looper, calling the
 * subclass hook answer() on each pass, until the plugin's result handler delivers.
 */
package com.privebex.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.privebex.android.PayFixture;
import com.privebex.android.PriveBex;
import com.privebex.android.payment.frame.PaymentPlugin;
import com.privebex.lib.internal.ConfigLoader;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.plugin.PluginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.BillingSwitch;

/**
 * A carrier channel reached from the start: the SDK starts with the channel's config (pay, the
 * supported-method mask default_p_list) and SIM, then the game buys 100 gold. Each subclass is one
 * channel, in a sandbox of its own (@Config instrumentedPackages), so the SDK starts with its config.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CarrierChannelTest {
    public static final String GOLD100 = "com.dornero.demo.gold100";
    protected final PayFixture pay = new PayFixture();
    protected ActivityController<Activity> payment;
    /**
     * Holds the results of the current buy only; it is cleared when each buy starts. The list can
     * be added to from any thread while the test polls it.
     */
    private final List<PluginResult> results = new CopyOnWriteArrayList<>();
    private final String carrier;
    private final long methodFlag;
    private final int methodId;
    private final PluginResult.Status unpaid;
    /**
     * Not final and read by setSim at call time, so a subclass can change the SIM before it is
     * applied.
     */
    protected String sim;

    protected CarrierChannelTest(String carrier, long methodFlag, int methodId, String sim, PluginResult.Status unpaid) {
        this.carrier = carrier;
        this.methodFlag = methodFlag;
        this.methodId = methodId;
        this.sim = sim;
        this.unpaid = unpaid;
    }

    @Before
    public void startWithTheChannelsConfigAndSim() throws Exception {
        // The config must be written before pay.start, because the SDK reads it during init, and
        // init runs only once per sandbox.
        config("pay", carrier);
        // The mask is stored as lowercase hex without a prefix; for example, a flag of 0x20
        // becomes "20".
        config("default_p_list", Long.toHexString(methodFlag));
        // The SIM is set on the application first and again on the plugin's own context, which
        // only exists once start has created the plugin.
        setSim(RuntimeEnvironment.getApplication());
        pay.start();
        setSim(PaymentPlugin.getInstance().getApplicationContext());
        // the login goes through the SDK's API thread; the purchase below does not
        for (int i = 0; i < 500 && SkynetContext.getInstance().getValue("access_token") == null; i++) {
            PayFixture.idle();
        }
    }

    /** The stand-in answers unpaid, then (set paid) paid with the channel's order details. */
    @Test
    public void purchaseReachesTheStandInUnpaidThenPaid() throws Exception {
        assertUnpaid(buy());
        // After the unpaid answer the old payment activity is finishing, and the paid buy below
        // gets a new one.
        assertTrue(payment.get().isFinishing());
        BillingSwitch.paid = true;
        PluginResult paid = buy();
        assertEquals(PluginResult.Status.OK, paid.getStatus());
        // The raw message is cast to JsonObject, so a channel answering with another type makes
        // this throw.
        assertPaid((JsonObject) paid.getRawMessage());
    }

    /** Unpaid is answered with the channel's status. */
    protected void assertUnpaid(PluginResult result) {
        assertEquals(unpaid, result.getStatus());
    }

    /** Paid reports the SMS status 888. */
    protected void assertPaid(JsonObject details) {
        assertEquals(888, details.get("sms_statue").getAsInt());
    }

    /** Called while the payment waits for its answer: what the channel's screens need (clicks, results). */
    protected void answer() throws Exception {
    }

    /** Buys 100 gold as PriveBex does (the frame's "payment" plugin); the frame's answer. */
    protected PluginResult buy() throws Exception {
        results.clear();
        // Passes -1 and nulls for the optional arguments, and the results list's add as the result
        // handler.
        PaymentPlugin.getInstance().purchaseProduct(pay.game, GOLD100, -1, null, null, null,
                PriveBex.PAY_BEFORE_CREATED, results::add);
        payment = pay.paymentActivity();
        assertEquals(methodId, payment.getIntent().getIntExtra("method", -1));
        // Each pass calls the hook, advances the looper by 50 ms of clock and sleeps 5 ms of real
        // time, for up to 1000 passes.
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            answer();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertFalse("no answer", results.isEmpty());
        return results.remove(0);
    }

    /** The carrier's exit dialog (config pay "cm" or "ct"): OK confirms the exit, cancel stays. */
    protected void assertExitDialogAnswersConfirmAndCancel() throws Exception {
        PriveBex.ExitCallback exit = new PriveBex.ExitCallback() {
            public void onExitConfirmed() {
                pay.got.add("confirmed");
            }

            public void onExitCanceled() {
                pay.got.add("canceled");
            }
        };
        Dialog dialog = null;
        // The first round clicks OK and the second clicks cancel. Each round passes the previous
        // dialog so that the new one is found.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            PriveBex.showExit(pay.game, exit);
            dialog = PayFixture.dialogWith("Exit?", dialog);
            ((AlertDialog) dialog).getButton(button).performClick();
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "confirmed" : "canceled", pay.next());
        }
    }

    protected void setSim(Context context) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(sim);
    }

    @SuppressWarnings("unchecked")
    public static void config(String key, String value) throws Exception {
        // configValues is private, so it is opened by reflection. The map belongs to
        // ConfigLoader's instance, so values written here stay for the rest of the sandbox.
        Field f = ConfigLoader.class.getDeclaredField("configValues");
        f.setAccessible(true);
        ((Map<String, String>) f.get(ConfigLoader.getInstance(RuntimeEnvironment.getApplication()))).put(key, value);
    }
}
